/*
 * Plays a short sound sequence at a tracked villager when a player requests it, and when the
 * sequence finishes sets that villager's happiness to 0. request checks the villager and plays the
 * first sound at once. tick, called with a ServerLevel, plays whichever later sounds have come due
 * and ends finished or stale sequences. Pending sequences sit in one static map keyed by villager
 * UUID that is shared across every level, so tick and clear act only on entries whose stored
 * dimension matches the level passed in.
 */
package com.evteto.villager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.Level;

public final class KeeperInsultSystem {
    private static final int SOUND_INTERVAL_TICKS = 10;
    private static final int SOUND_COUNT = 4;
    /**
     * Holds one entry per villager UUID. A second request for the same villager replaces its entry
     * and restarts the sequence from the first sound.
     */
    private static final Map<UUID, InsultSequence> ACTIVE_SEQUENCES = new HashMap<>();

    private KeeperInsultSystem() {
    }

    public static void request(ServerPlayer player, int villagerId) {
        // Returns silently when the id resolves to nothing, to a non-villager, or to a villager
        // failing m_6084_(). Mood tracking, distance and the m_7962_() check follow below, and
        // each also exits without a sound.
        if (!(player.m_284548_().m_6815_(villagerId) instanceof Villager villager) || !villager.m_6084_()) {
            return;
        }
        if (!KeeperMoodSystem.shouldTrackMood(villager)) {
            return;
        }
        // Must be within 8 blocks of the villager
        if (player.m_20280_(villager) > 8.0 * 8.0) {
            return;
        }
        // This is a reference comparison, so m_7962_() must return this very player object.
        if (villager.m_7962_() != player) {
            return;
        }

        ServerLevel serverLevel = player.m_284548_();
        long startTick = serverLevel.m_46467_();
        // nextSoundIndex starts at 1 because sound 0 is played on the next line.
        ACTIVE_SEQUENCES.put(villager.m_20148_(), new InsultSequence(serverLevel.m_46472_(), villager.m_19879_(), startTick, 1));
        playSound(serverLevel, villager, SoundEvents.f_12503_);
    }

    /**
     * Each call handles only the sequences of this level.
     */
    public static void tick(ServerLevel serverLevel) {
        long now = serverLevel.m_46467_();
        Iterator<Map.Entry<UUID, InsultSequence>> iterator = ACTIVE_SEQUENCES.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, InsultSequence> entry = iterator.next();
            InsultSequence sequence = entry.getValue();
            // Entries from other dimensions are left for the tick of their own level.
            if (!sequence.dimension().equals(serverLevel.m_46472_())) {
                continue;
            }

            Entity entity = serverLevel.m_6815_(sequence.villagerId());
            // The stored int id must still resolve to a villager that passes m_6084_() and whose
            // UUID matches the map key; otherwise the entry is dropped without changing happiness.
            if (!(entity instanceof Villager villager) || !villager.m_6084_() || !villager.m_20148_().equals(entry.getKey())) {
                iterator.remove();
                continue;
            }

            int playedSounds = sequence.nextSoundIndex();
            // Sound k is due once now reaches startTick + k × 10, and a single call catches up on
            // several. With startTick 100 and now 125, indexes 1 (due 110) and 2 (due 120) play,
            // while index 3 (due 130) waits. Even indexes play f_12503_ and odd ones play
            // f_12507_.
            while (playedSounds < SOUND_COUNT && now >= sequence.startTick() + playedSounds * SOUND_INTERVAL_TICKS) {
                playSound(serverLevel, villager, playedSounds % 2 == 0 ? SoundEvents.f_12503_ : SoundEvents.f_12507_);
                playedSounds++;
            }

            // Reached once the last sound is due, 30 ticks after the start; the happiness is set,
            // the state synced, and the entry dropped.
            if (playedSounds >= SOUND_COUNT) {
                KeeperVillagerData.setHappiness(villager, 0);
                KeeperMoodSystem.syncDebugState(villager);
                iterator.remove();
                continue;
            }

            // InsultSequence is an immutable record, so a new one replaces the entry only when at
            // least one sound played during this call.
            if (playedSounds != sequence.nextSoundIndex()) {
                entry.setValue(new InsultSequence(sequence.dimension(), sequence.villagerId(), sequence.startTick(), playedSounds));
            }
        }
    }

    /**
     * Drops the pending sequences of this level's dimension without touching happiness. Entries
     * from other levels stay.
     */
    public static void clear(ServerLevel serverLevel) {
        ACTIVE_SEQUENCES.entrySet().removeIf(entry -> entry.getValue().dimension().equals(serverLevel.m_46472_()));
    }

    private static void playSound(ServerLevel serverLevel, Villager villager, SoundEvent sound) {
        serverLevel.m_6263_(null, villager.m_20185_(), villager.m_20186_(), villager.m_20189_(), sound, SoundSource.NEUTRAL, 1.0F, 1.0F);
    }

    /**
     * villagerId is the int id used for lookup. The UUID in the map key confirms that the id still
     * points at the same villager.
     */
    private record InsultSequence(ResourceKey<Level> dimension, int villagerId, long startTick, int nextSoundIndex) {

    }
}
