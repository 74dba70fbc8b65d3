// Stand-in for Minecraft's Component, written for this project.
package net.minecraft.network.chat;

public interface Component {
    /** The plain text, without formatting. */
    String getString();

    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text);
    }
}
