/*
 * Wall-mounted variant of the team torch that spawns the same pair of particles. It moves them off
 * the block centre using the facing stored in the block state and raises them higher than the
 * standing torch does.
 */
package com.evteto.block;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.WallTorchBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class TeamWallTorchBlock extends WallTorchBlock {

    private final Supplier<? extends ParticleOptions> flameParticle;

    public TeamWallTorchBlock(BlockBehaviour.Properties props, Supplier<? extends ParticleOptions> flameParticle) {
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
        // The offset uses the direction opposite to the stored facing, so the flame shifts against
        // the way the torch faces.
        Direction facing = state.m_61143_(f_58119_);
        Direction opposite = facing.m_122424_();

        double x = pos.m_123341_() + 0.5;
        double y = pos.m_123342_() + 0.7;
        double z = pos.m_123343_() + 0.5;

        // Only the horizontal steps of that direction are used, each -1, 0 or 1, so the point
        // moves 0.27 along one axis. With an x step of -1 and a z step of 0, x goes from the
        // block's x plus 0.5 to plus 0.23, and y ends 0.92 above the block's base.
        double particleX = x + 0.27 * opposite.m_122429_();
        double particleY = y + 0.22;
        double particleZ = z + 0.27 * opposite.m_122431_();

        level.m_7106_(ParticleTypes.f_123762_, particleX, particleY, particleZ, 0, 0, 0);
        level.m_7106_(flameParticle.get(), particleX, particleY, particleZ, 0, 0, 0);
    }

}
