// Stand-in for Minecraft's OverlayTexture, written for this project.
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    /** Packed overlay coordinates u = 0, v = 10 (no hurt tint, no white flash). */
    public static final int f_118083_ = 10 << 16;
}
