// Stand-in for Minecraft's UseOnContext, written for this project.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;

/** An item used on a block: who, with which hand, on which position. */
public class UseOnContext {
    private final Player player;
    public final InteractionHand hand;
    private final BlockPos clickedPos;

    public UseOnContext(Player player, InteractionHand hand, BlockPos clickedPos) {
        this.player = player;
        this.hand = hand;
        this.clickedPos = clickedPos;
    }

    public Player m_43723_() {
        return player;
    }

    public BlockPos m_8083_() {
        return clickedPos;
    }
}
