// Stand-in for Minecraft's SoundSource, written for this project.
package net.minecraft.sounds;

public enum SoundSource {
    /**
     * Only NEUTRAL exists here, so ordinals differ from Minecraft's.
     */
    NEUTRAL
}
