// Stand-in for Minecraft's ParticleTypes, written for this project.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final SimpleParticleType f_123744_ = new SimpleParticleType(false); // FLAME
    public static final SimpleParticleType f_123748_ = new SimpleParticleType(false); // HAPPY_VILLAGER
    public static final SimpleParticleType f_123759_ = new SimpleParticleType(false); // POOF
    public static final SimpleParticleType f_123762_ = new SimpleParticleType(false); // SMOKE
    public static final SimpleParticleType f_123792_ = new SimpleParticleType(false); // ANGRY_VILLAGER

    private ParticleTypes() {
    }
}
