// Stand-in for Minecraft's Potion, written for this project.
package net.minecraft.world.item.alchemy;

public class Potion {
    /**
     * Minecraft's Potion stores no colour; its colour is mixed from its effects.
     */
    final int color;

    Potion(int color) {
        this.color = color;
    }
}
