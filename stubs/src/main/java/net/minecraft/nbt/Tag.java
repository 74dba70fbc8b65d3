// Stand-in for Minecraft's Tag, written for this project.
package net.minecraft.nbt;

public interface Tag {
    /** NBT type id: 8 string, 9 list, 10 compound. */
    byte getId();

    Tag copy();
}
