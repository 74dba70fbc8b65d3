// Stand-in for Forge's BlockSnapshot, written for this project.
package net.minecraftforge.common.util;

import net.minecraft.core.BlockPos;

/** A position replaced by a multi-block placement. */
public class BlockSnapshot {
    private final BlockPos pos;

    public BlockSnapshot(BlockPos pos) {
        this.pos = pos;
    }

    public BlockPos getPos() {
        return pos;
    }
}
