// Stand-in for Minecraft's ItemDisplayContext, written for this project.
package net.minecraft.world.item;

public enum ItemDisplayContext {
    /**
     * Only FIXED exists here; Minecraft also has NONE, GUI, GROUND and the hand contexts.
     */
    FIXED
}
