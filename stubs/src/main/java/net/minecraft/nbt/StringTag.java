// Stand-in for Minecraft's StringTag, written for this project.
package net.minecraft.nbt;

public final class StringTag implements Tag {
    final String value;

    private StringTag(String value) {
        this.value = value;
    }

    public static StringTag m_129297_(String value) {
        return new StringTag(value);
    }

    public byte getId() {
        return 8;
    }

    public StringTag copy() {
        return this;
    }

    @Override
    public String toString() {
        return '"' + value + '"';
    }
}
