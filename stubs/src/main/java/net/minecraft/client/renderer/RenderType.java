// Stand-in for Minecraft's RenderType, written for this project.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

/** A named render state and its texture (null for untextured types); equal types share a buffer. */
public record RenderType(String name, ResourceLocation texture) {
    public static RenderType m_110463_() {
        return new RenderType("cutout", null);
    }

    public static RenderType m_110458_(ResourceLocation texture) {
        return new RenderType("entity_cutout_no_cull", texture);
    }

    public static RenderType m_110473_(ResourceLocation texture) {
        return new RenderType("entity_translucent", texture);
    }

    public static RenderType m_285907_() {
        return new RenderType("gui", null);
    }
}
