// Stand-in for Minecraft's MobSpawnType, written for this project.
package net.minecraft.world.entity;

/**
 * Holds only two of the game's many spawn types.
 */
public enum MobSpawnType {
    NATURAL, STRUCTURE
}
