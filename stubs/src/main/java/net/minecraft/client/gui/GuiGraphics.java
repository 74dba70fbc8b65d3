// Stand-in for Minecraft's GuiGraphics, written for this project.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

/** A GUI frame of the given scaled width; records fills and strings. */
public class GuiGraphics {
    private final int guiWidth;
    public final List<Fill> fills = new ArrayList<>();
    public final List<Text> texts = new ArrayList<>();

    public GuiGraphics(int guiWidth) {
        this.guiWidth = guiWidth;
    }

    public int m_280182_() {
        return guiWidth;
    }

    /**
     * Corners are kept as given; the real fill swaps reversed corners before drawing.
     */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        fills.add(new Fill(x1, y1, x2, y2, color));
    }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        texts.add(new Text(text, x, y, color, shadow));
        return x + font.m_92895_(text);
    }

    public record Fill(int x1, int y1, int x2, int y2, int color) {
    }

    public record Text(String text, int x, int y, int color, boolean shadow) {
    }
}
