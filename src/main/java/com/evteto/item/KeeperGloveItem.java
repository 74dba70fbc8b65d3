/*
 * Handles using the glove on a living entity, and only villagers are affected. The work runs only
 * in the branch where the player's level reports m_5776_ as false. That branch checks
 * KeeperVillagerTeamRules first. Then tagVillagerForFollow adds the villager to the player's
 * active followers, gives it a follow order and pushes a VillagerDebugPacket to clients. The
 * follower count it returns is echoed to the player in a green message.
 */
package com.evteto.item;

import com.evteto.EvteTo;
import com.evteto.network.ModNetworking;
import com.evteto.villager.KeeperPlayerData;
import com.evteto.villager.KeeperVillagerData;
import com.evteto.villager.KeeperVillagerTeamRules;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class KeeperGloveItem extends Item {
    private static final String ROOT_TAG = "EvteTo";
    private static final String ORDER_TAG = "Order";
    private static final String FOLLOW_PLAYER_TAG = "FollowPlayer";

    public KeeperGloveItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult m_6880_(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        // Any other entity returns PASS, so the interaction falls through to whatever else would
        // handle it.
        if (!(target instanceof Villager villager)) {
            return InteractionResult.PASS;
        }

        if (!player.m_9236_().m_5776_()) {
            if (!KeeperVillagerTeamRules.canPlayerControlVillager(player, villager)) {
                player.m_5661_(Component.m_237113_("That villager is not on your team")
                    .m_130940_(ChatFormatting.RED), true);
                // CONSUME ends this use even though nothing was tagged, so the refusal is final
                // for the click.
                return InteractionResult.CONSUME;
            }

            int followerCount = tagVillagerForFollow(villager, player);
            player.m_5661_(Component.m_237113_("Villager added to Follow group (" + followerCount + ")")
                .m_130940_(ChatFormatting.GREEN), true);
            EvteTo.LOGGER.info("{} tagged villager {} with Follow", player.m_6302_(), villager.m_20148_());
        }

        return InteractionResult.m_19078_(player.m_9236_().m_5776_());
    }

    /**
     * Public and static so other code can tag a villager without the item; it does no team check
     * itself, so callers that need the team rule apply it first, as the item does.
     */
    public static int tagVillagerForFollow(Villager villager, Player player) {
        int followerCount = KeeperPlayerData.addActiveFollower(player, villager);
        KeeperVillagerData.setFollowOrder(villager, player);
        // Sent after setFollowOrder so the packet's order text, which ModNetworking builds from
        // hasFollowOrder, already reads follow.
        ModNetworking.sendVillagerDebug(villager);
        return followerCount;
    }
}
