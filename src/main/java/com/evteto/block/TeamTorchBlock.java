/*
 * Standing torch block whose display tick spawns two particles at one fixed point above the block
 * centre: a vanilla particle type and a per-team flame particle passed in at construction.
 */
package com.evteto.block;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.TorchBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class TeamTorchBlock extends TorchBlock {

    /**
     * The supplier is resolved on every tick rather than in the constructor, so the particle type
     * only has to be available by the time the torch is displayed.
     */
    private final Supplier<? extends ParticleOptions> flameParticle;

    public TeamTorchBlock(BlockBehaviour.Properties props, Supplier<? extends ParticleOptions> flameParticle) {
        super(props, ParticleTypes.f_123744_);
        this.flameParticle = flameParticle;
    }

    @Override
    public void m_214162_(
            BlockState state,
            Level level,
            BlockPos pos,
            RandomSource random
    ) {
        // The emission point is the block centre raised by 0.7, with zero velocity. For a torch at
        // 10,64,-3 that gives 10.5, 64.7, -2.5.
        double x = pos.m_123341_() + 0.5;
        double y = pos.m_123342_() + 0.7;
        double z = pos.m_123343_() + 0.5;

        level.m_7106_(ParticleTypes.f_123762_, x, y, z, 0, 0, 0);
        level.m_7106_(flameParticle.get(), x, y, z, 0, 0, 0);
    }

}
