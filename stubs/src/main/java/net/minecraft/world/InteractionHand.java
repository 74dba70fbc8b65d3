// Stand-in for Minecraft's InteractionHand, written for this project.
package net.minecraft.world;

public enum InteractionHand {
    /**
     * OFF_HAND is absent here, unlike Minecraft.
     */
    MAIN_HAND
}
