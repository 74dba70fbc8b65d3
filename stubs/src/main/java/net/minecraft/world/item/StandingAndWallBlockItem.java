// Stand-in for Minecraft's StandingAndWallBlockItem, written for this project.
package net.minecraft.world.item;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;

/** Places the standing block, or the wall block when put against a wall. */
public class StandingAndWallBlockItem extends BlockItem {
    public final Block wallBlock;
    public final Direction attachmentDirection;

    public StandingAndWallBlockItem(Block standingBlock, Block wallBlock, Properties properties, Direction attachmentDirection) {
        super(standingBlock, properties);
        this.wallBlock = wallBlock;
        this.attachmentDirection = attachmentDirection;
    }
}
