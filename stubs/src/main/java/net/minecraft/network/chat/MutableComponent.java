// Stand-in for Minecraft's MutableComponent, written for this project.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String text;
    /** Formatting applied with withStyle, in order (colours included). */
    public final List<ChatFormatting> formatting = new ArrayList<>();

    MutableComponent(String text) {
        this.text = text;
    }

    public MutableComponent m_130940_(ChatFormatting format) {
        formatting.add(format);
        return this;
    }

    public String getString() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}
