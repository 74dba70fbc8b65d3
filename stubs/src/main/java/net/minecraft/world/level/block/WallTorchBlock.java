// Stand-in for Minecraft's WallTorchBlock, written for this project.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.level.block.state.properties.Property;

public class WallTorchBlock extends TorchBlock {
    /** The direction the torch faces, away from its wall; NORTH by default. */
    public static final Property<Direction> f_58119_ = new Property<>("facing");

    public WallTorchBlock(Properties properties, ParticleOptions flameParticle) {
        super(properties, flameParticle);
        defaultState = defaultState.m_61124_(f_58119_, Direction.NORTH);
    }
}
