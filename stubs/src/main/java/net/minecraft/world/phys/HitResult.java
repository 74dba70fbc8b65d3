// Stand-in for Minecraft's HitResult, written for this project.
package net.minecraft.world.phys;

/** What a projectile or ray hit. */
public abstract class HitResult {
}
