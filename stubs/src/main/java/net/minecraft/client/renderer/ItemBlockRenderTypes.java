// Stand-in for Minecraft's ItemBlockRenderTypes (Forge's setRenderLayer), written for this project.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.block.Block;

public class ItemBlockRenderTypes {
    public static final Map<Block, RenderType> RENDER_LAYERS = new HashMap<>();

    public static void setRenderLayer(Block block, RenderType renderType) {
        RENDER_LAYERS.put(block, renderType);
    }
}
