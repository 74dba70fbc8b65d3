/*
 * At the end of each server tick, runs KeeperInsultSystem.tick for every loaded server level. When
 * a server level unloads, it clears that system's state for the level.
 */
package com.evteto.event;

import com.evteto.villager.KeeperInsultSystem;

import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Server events that tick the insult system for each level and clear it when a level unloads.
 */
@Mod.EventBusSubscriber(modid = "evteto")
public final class KeeperInsultEvents {

    private KeeperInsultEvents() {}

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Tick events fire in more than one phase per tick. Filtering to END gives exactly one
        // insult tick per server tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        for (ServerLevel serverLevel : event.getServer().m_129785_()) {
            KeeperInsultSystem.tick(serverLevel);
        }
    }

    @SubscribeEvent
    public static void onLevelUnload(LevelEvent.Unload event) {
        // Unload fires for non-server levels too. Only server levels are cleared.
        if (event.getLevel() instanceof ServerLevel serverLevel) {
            KeeperInsultSystem.clear(serverLevel);
        }
    }
}
