/*
 * Intercepts player clicks on villagers and blocks. A villager click with a glove or broken flag
 * is always consumed; the working side then checks control rights before tagging the villager as a
 * follower or releasing it. Any other villager click is refused when the villager counts as an
 * enemy of the player. On the server, right-clicking a portal marker block sends the player portal
 * audit text, provided both debug flags are on.
 */
package com.evteto.event;

import com.evteto.EvteTo;
import com.evteto.EvteToConfig;
import com.evteto.item.BrokenFlagItem;
import com.evteto.item.KeeperGloveItem;
import com.evteto.network.ModNetworking;
import com.evteto.portal.KeeperPortalTracker;
import com.evteto.villager.KeeperPlayerData;
import com.evteto.villager.KeeperVillagerData;
import com.evteto.villager.KeeperVillagerTeamRules;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Handles EvteTo item interactions with villagers and portal audit clicks on blocks.
 */
@Mod.EventBusSubscriber(modid = "evteto")
public final class KeeperInteractionEvents {

    private KeeperInteractionEvents() {}

    @SubscribeEvent
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        if (!(event.getTarget() instanceof Villager villager)) {
            return;
        }

        Player player = event.getEntity();
        ItemStack heldItem = event.getItemStack();
        // Item checks come before the enemy check, so holding either item skips the silent
        // refusal. Those handlers apply their own control check and show a message instead.
        if (heldItem.m_41720_() instanceof KeeperGloveItem) {
            handleKeeperGlove(event, player, villager);
        } else if (heldItem.m_41720_() instanceof BrokenFlagItem) {
            handleBrokenFlag(event, player, villager);
        } else if (!player.m_9236_().m_5776_() && KeeperVillagerTeamRules.isEnemyVillager(player, villager)) {
            // Both the result and the cancel are set, so the interaction stops and reports FAIL.
            event.setCancellationResult(InteractionResult.FAIL);
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getLevel() instanceof ServerLevel serverLevel)
                || !(event.getEntity() instanceof ServerPlayer serverPlayer)) {
            return;
        }
        // Handles only clicks on a portal marker (shroomlight), and only when both debug flags are
        // on. It then sends the audit text and consumes the click.
        if (!serverLevel.m_8055_(event.getPos()).m_60713_(Blocks.f_50701_)) {
            return;
        }
        if (!EvteToConfig.debugOverlayEnabled || !EvteToConfig.portalMouseDebugWindow) {
            return;
        }
        ModNetworking.sendPortalDetail(serverPlayer, KeeperPortalTracker.portalAuditText(serverLevel, event.getPos()));
        event.setCancellationResult(InteractionResult.SUCCESS);
        event.setCanceled(true);
    }

    /**
     * The click is cancelled before any check, so the villager's own interaction never runs while
     * holding the glove, even when control is denied. When allowed, the follower count returned by
     * tagVillagerForFollow is shown to the player.
     */
    private static void handleKeeperGlove(PlayerInteractEvent.EntityInteract event, Player player, Villager villager) {
        event.setCancellationResult(InteractionResult.m_19078_(player.m_9236_().m_5776_()));
        event.setCanceled(true);
        if (player.m_9236_().m_5776_()) {
            return;
        }
        if (!KeeperVillagerTeamRules.canPlayerControlVillager(player, villager)) {
            player.m_5661_(Component.m_237113_("That villager is not on your team")
                    .m_130940_(ChatFormatting.RED), true);
            return;
        }
        int followerCount = KeeperGloveItem.tagVillagerForFollow(villager, player);
        player.m_5661_(Component.m_237113_("Villager added to Follow group (" + followerCount + ")")
                .m_130940_(ChatFormatting.GREEN), true);
        EvteTo.LOGGER.info("{} tagged villager {} with Follow", player.m_6302_(), villager.m_20148_());
    }

    /**
     * Releasing clears the villager's order, removes it from the player's active followers and
     * resends its debug data. It then shows how many followers remain.
     */
    private static void handleBrokenFlag(PlayerInteractEvent.EntityInteract event, Player player, Villager villager) {
        event.setCancellationResult(InteractionResult.m_19078_(player.m_9236_().m_5776_()));
        event.setCanceled(true);
        if (player.m_9236_().m_5776_()) {
            return;
        }
        if (!KeeperVillagerTeamRules.canPlayerControlVillager(player, villager)) {
            player.m_5661_(Component.m_237113_("That villager is not on your team")
                    .m_130940_(ChatFormatting.RED), true);
            return;
        }
        KeeperVillagerData.clearOrder(villager);
        int remainingFollowers = KeeperPlayerData.removeActiveFollower(player, villager);
        // Sent after the order is cleared, so the debug view gets the released state.
        ModNetworking.sendVillagerDebug(villager);
        player.m_5661_(Component.m_237113_("Villager released (" + remainingFollowers + " still following)")
                .m_130940_(ChatFormatting.RED), true);
        EvteTo.LOGGER.info("{} released villager {}", player.m_6302_(), villager.m_20148_());
    }
}
