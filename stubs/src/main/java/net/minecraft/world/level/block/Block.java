// Stand-in for Minecraft's Block, written for this project.
package net.minecraft.world.level.block;

import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class Block extends BlockBehaviour {
    /** Subclasses with properties set their defaults on it in their constructor. */
    protected BlockState defaultState = new BlockState(this, Map.of());

    public Block(Properties properties) {
        super(properties);
    }

    public BlockState m_49966_() {
        return defaultState;
    }

    /** Client-side display tick (particles); the plain block shows nothing. */
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
    }
}
