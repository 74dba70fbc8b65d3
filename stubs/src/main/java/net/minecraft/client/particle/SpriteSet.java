// Stand-in for Minecraft's SpriteSet, written for this project.
package net.minecraft.client.particle;

import net.minecraft.core.particles.ParticleType;

/** The sprites registered for one particle type. */
public record SpriteSet(ParticleType<?> type) {
}
