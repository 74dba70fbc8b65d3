/*
 * Using the flag on a block posts the player's active followers at the clicked position, then
 * empties that follower list. Changes happen only on a ServerLevel, after a null player and the
 * m_5776_ check are ruled out. Each follower id is resolved in the level and checked against
 * KeeperVillagerTeamRules. Each villager that passes gets a stay order at context.m_8083_() and is
 * synced through ModNetworking.
 */
package com.evteto.item;

import com.evteto.network.ModNetworking;
import com.evteto.villager.KeeperPlayerData;
import com.evteto.villager.KeeperVillagerData;
import com.evteto.villager.KeeperVillagerTeamRules;

import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;

public class RallyFlagItem extends Item {
    public RallyFlagItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Player player = context.m_43723_();
        if (player == null) {
            return InteractionResult.PASS;
        }
        // When m_5776_ is true the item reports SUCCESS without touching any data; all changes
        // wait for the server branch.
        if (player.m_9236_().m_5776_()) {
            return InteractionResult.SUCCESS;
        }
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return InteractionResult.PASS;
        }

        int postedCount = 0;
        // Ids that m_8791_ can't resolve, that resolve to a non-villager, or that fail the team
        // check are skipped and not counted. Example: three ids with one unresolved gives "Rally
        // set: 2 villagers posted".
        for (UUID followerId : KeeperPlayerData.getActiveFollowerIds(player)) {
            Entity entity = level.m_8791_(followerId);
            if (entity instanceof Villager villager && KeeperVillagerTeamRules.canPlayerControlVillager(player, villager)) {
                KeeperVillagerData.setStayOrder(villager, context.m_8083_());
                // Sent after setStayOrder so the debug packet is built from the updated order
                // data.
                ModNetworking.sendVillagerDebug(villager);
                postedCount++;
            }
        }
        // Cleared after the loop whatever happened inside it, so skipped ids drop out too and the
        // next glove use starts a new group.
        KeeperPlayerData.clearActiveFollowers(player);
        player.m_5661_(Component.m_237113_("Rally set: " + postedCount + " villagers posted")
            .m_130940_(ChatFormatting.YELLOW), true);
        return InteractionResult.CONSUME;
    }
}
