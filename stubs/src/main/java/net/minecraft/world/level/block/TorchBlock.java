// Stand-in for Minecraft's TorchBlock, written for this project.
package net.minecraft.world.level.block;

import net.minecraft.core.particles.ParticleOptions;

public class TorchBlock extends Block {
    public final ParticleOptions flameParticle;

    public TorchBlock(Properties properties, ParticleOptions flameParticle) {
        super(properties);
        this.flameParticle = flameParticle;
    }
}
