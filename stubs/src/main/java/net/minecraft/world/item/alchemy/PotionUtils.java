// Stand-in for Minecraft's PotionUtils, written for this project.
package net.minecraft.world.item.alchemy;

public final class PotionUtils {
    private PotionUtils() {
    }

    /** The potion's RGB colour. */
    public static int m_43559_(Potion potion) {
        return potion.color;
    }
}
