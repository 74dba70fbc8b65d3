/*
 * Keeps a client-side record of when each entity's push attack started, keyed by entity id, and
 * turns it into a 0-to-1 progress value over a four-tick animation. recordAttack stores the start
 * tick. getAttackProgress reads the entry and removes it once the animation is finished, and
 * pruneOldEntries drops stale entries. The map is static and shared by every caller.
 */
package com.evteto.client;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;

public final class PushAnimationState {

    private static final int ATTACK_ANIMATION_TICKS = 4;
    /**
     * Holds one start tick per entity id. Recording again for the same id overwrites the tick and
     * restarts the animation.
     */
    private static final Map<Integer, Long> ATTACK_START_TICKS = new HashMap<>();

    private PushAnimationState() {
    }

    public static void recordAttack(int entityId) {
        // With no client level loaded, the attack is not recorded.
        if (Minecraft.m_91087_().f_91073_ == null)
            return;
        ATTACK_START_TICKS.put(entityId, Minecraft.m_91087_().f_91073_.m_46467_());
    }

    public static float getAttackProgress(Entity entity, float partialTick) {
        // An entity that was never recorded, or whose entry was already removed, reports 0.
        Long startTick = ATTACK_START_TICKS.get(entity.m_19879_());
        if (startTick == null)
            return 0.0F;

        long currentTick = entity.m_9236_().m_46467_();
        // For example, a start at tick 100 with the current tick at 102 and partialTick 0.5 gives
        // 2.5 / 4 = 0.625.
        float elapsedTicks = currentTick - startTick + partialTick;
        // A finished animation removes its own entry, so the next read returns 0 without any
        // arithmetic.
        if (elapsedTicks >= ATTACK_ANIMATION_TICKS) {
            ATTACK_START_TICKS.remove(entity.m_19879_());
            return 0.0F;
        }
        // The clamp turns a start tick ahead of the entity's level time into 0 instead of a
        // negative value.
        return Math.max(0.0F, Math.min(1.0F, elapsedTicks / ATTACK_ANIMATION_TICKS));
    }

    // Drops attacks that started more than 16 ticks ago
    public static void pruneOldEntries(long currentGameTime) {
        // Removing through the iterator allows deletion during the loop. An entry exactly 16 ticks
        // old is kept, because the comparison is strictly greater than 16.
        Iterator<Map.Entry<Integer, Long>> iterator = ATTACK_START_TICKS.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, Long> entry = iterator.next();
            if ((currentGameTime - entry.getValue()) > 16L) {
                iterator.remove();
            }
        }
    }
}
