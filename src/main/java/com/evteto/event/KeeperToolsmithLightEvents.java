/*
 * Keeps a light block (Blocks.f_152480_) at each toolsmith villager's head or feet on server
 * levels. Every living tick decides for one villager. Non-toolsmiths and a configured light level
 * of zero or less have their light cleared. Otherwise, every toolsmithTorchLightUpdateTicks game
 * ticks, updateLight places or moves the block. TOOLSMITH_LIGHTS maps each villager UUID to the
 * dimension and position of its light. clearLight removes a villager's entry and removes the block
 * only when no other entry uses that spot. Death and server-side leave events also clear.
 */
package com.evteto.event;

import com.evteto.EvteToConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LightBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "evteto")
public final class KeeperToolsmithLightEvents {
    /**
     * Maps a villager UUID to where its light was placed; several villagers may map to the same
     * spot.
     */
    private static final Map<UUID, LightPlacement> TOOLSMITH_LIGHTS = new HashMap<>();

    private KeeperToolsmithLightEvents() {
    }

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        if (!(event.getEntity() instanceof Villager villager)
                || !(villager.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        // A villager that is no longer a toolsmith loses any light it placed.
        if (villager.m_7141_().m_35571_() != VillagerProfession.f_35598_) {
            clearLight(villager.m_20148_(), serverLevel);
            return;
        }

        // A level of zero or less turns the feature off and takes down existing lights as each
        // villager ticks.
        if (EvteToConfig.toolsmithTorchLightLevel <= 0) {
            clearLight(villager.m_20148_(), serverLevel);
            return;
        }

        // Updates run only on game times that divide evenly by the interval; with 20 they happen
        // at 0, 20, 40 and so on.
        if (serverLevel.m_46467_() % EvteToConfig.toolsmithTorchLightUpdateTicks != 0L) {
            return;
        }

        updateLight(villager, serverLevel);
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof Villager villager) {
            // The map entry goes on whichever side the death fires, but the block itself is
            // removed only through a ServerLevel.
            clearLight(villager.m_20148_(), villager.m_9236_());
        }
    }

    @SubscribeEvent
    public static void onEntityLeaveLevel(EntityLeaveLevelEvent event) {
        Entity entity = event.getEntity();
        // Only the server's leave counts; a client copy leaving render distance keeps the record.
        if (entity instanceof Villager villager && !event.getLevel().m_5776_()) {
            clearLight(villager.m_20148_(), event.getLevel());
        }
    }

    private static void updateLight(Villager villager, ServerLevel serverLevel) {
        UUID villagerId = villager.m_20148_();
        Optional<BlockPos> desiredPos = findLightPos(villager, serverLevel);
        if (desiredPos.isEmpty()) {
            clearLight(villagerId, serverLevel);
            return;
        }

        LightPlacement current = TOOLSMITH_LIGHTS.get(villagerId);
        BlockPos nextPos = desiredPos.get();
        ResourceKey<Level> dimension = serverLevel.m_46472_();
        // Same dimension and spot: the block is re-ensured, since it may have been replaced or the
        // configured level may have changed.
        if (current != null && current.dimension().equals(dimension) && current.pos().equals(nextPos)) {
            ensureLightBlock(serverLevel, nextPos);
            return;
        }

        // Clearing has to come before the put, or clearLight would remove the new entry it just
        // recorded.
        clearLight(villagerId, serverLevel);
        ensureLightBlock(serverLevel, nextPos);
        TOOLSMITH_LIGHTS.put(villagerId, new LightPlacement(dimension, nextPos));
    }

    private static Optional<BlockPos> findLightPos(Villager villager, ServerLevel serverLevel) {
        // The head position is tried before the feet, and the villager gets no light when neither
        // spot is usable.
        BlockPos head = villager.m_20183_().m_7494_();
        if (canPlaceLight(serverLevel.m_8055_(head))) {
            return Optional.of(head);
        }

        BlockPos feet = villager.m_20183_();
        if (canPlaceLight(serverLevel.m_8055_(feet))) {
            return Optional.of(feet);
        }

        return Optional.empty();
    }

    private static boolean canPlaceLight(BlockState state) {
        // A spot is usable when m_60795_() holds or it already holds the light block, so an
        // existing light can be reused or re-levelled.
        return state.m_60795_() || state.m_60713_(Blocks.f_152480_);
    }

    private static void ensureLightBlock(ServerLevel serverLevel, BlockPos pos) {
        BlockState state = serverLevel.m_8055_(pos);
        if (state.m_60713_(Blocks.f_152480_)) {
            int currentLevel = state.m_61143_(LightBlock.f_153657_);
            // Rewriting is skipped when the level already matches, avoiding a block update every
            // interval. With an existing level of 10 and a configured 15, the block is rewritten
            // at 15.
            if (currentLevel == EvteToConfig.toolsmithTorchLightLevel) {
                return;
            }
        }

        if (!canPlaceLight(state)) {
            return;
        }

        BlockState lightState = Blocks.f_152480_.m_49966_()
                .m_61124_(LightBlock.f_153657_, EvteToConfig.toolsmithTorchLightLevel);
        serverLevel.m_7731_(pos, lightState, 3);
    }

    private static void clearLight(UUID villagerId, Level level) {
        LightPlacement placement = TOOLSMITH_LIGHTS.remove(villagerId);
        // An entry from another dimension is still removed from the map, but its block is left in
        // place.
        if (placement == null || !placement.dimension().equals(level.m_46472_())) {
            return;
        }

        // Another toolsmith may share the same light block; keep it in that case.
        if (isLightStillUsed(placement)) {
            return;
        }

        // The block is removed only if the spot still holds the light block, so anything placed
        // there since is kept.
        if (level instanceof ServerLevel serverLevel && serverLevel.m_8055_(placement.pos()).m_60713_(Blocks.f_152480_)) {
            serverLevel.m_7471_(placement.pos(), false);
        }
    }

    private static boolean isLightStillUsed(LightPlacement placement) {
        // Record equality compares dimension and position. The check is a linear scan over all
        // tracked lights.
        return TOOLSMITH_LIGHTS.values().stream().anyMatch(other -> other.equals(placement));
    }

    /**
     * Equality by dimension and position is what lets isLightStillUsed detect a shared block.
     */
    private record LightPlacement(ResourceKey<Level> dimension, BlockPos pos) {
    }
}
