// Stand-in for Minecraft's Font, written for this project.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;

import org.joml.Matrix4f;

/** A fixed-advance font (6 pixels a character) that records every string drawn in world or GUI space. */
public class Font {
    public final List<Text> drawn = new ArrayList<>();

    /**
     * Every character counts 6 here; the real Font adds up each glyph's own width.
     */
    public int m_92895_(String text) {
        return text.length() * 6;
    }

    public int m_271703_(String text, float x, float y, int color, boolean shadow, Matrix4f matrix,
                         MultiBufferSource buffers, DisplayMode mode, int background, int light) {
        drawn.add(new Text(text, x, y, color, shadow, new Matrix4f(matrix), buffers, mode, background, light));
        return (int) x + m_92895_(text);
    }

    public enum DisplayMode { NORMAL, SEE_THROUGH }

    public record Text(String text, float x, float y, int color, boolean shadow, Matrix4f matrix,
                       MultiBufferSource buffers, DisplayMode mode, int background, int light) {
    }
}
