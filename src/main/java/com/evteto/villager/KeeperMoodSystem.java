/*
 * Manages the happiness of the villagers the mod tracks. tick, given a villager on a ServerLevel,
 * drains happiness at a configured interval, shows a mood particle and sends debug state through
 * ModNetworking. A missing bed, a missing job site or low health each multiply into a larger
 * drain. Happiness and the last drain tick live in KeeperVillagerData, trades add happiness back,
 * and each change is followed by a debug sync.
 */
package com.evteto.villager;

import com.evteto.EvteToConfig;
import com.evteto.network.ModNetworking;
import com.evteto.portal.KeeperPortalTracker;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.npc.Villager;

public final class KeeperMoodSystem {
    /**
     * Both periods take the villager's own f_19797_ value modulo the period, so different
     * villagers fire on different ticks.
     */
    private static final int MOOD_PARTICLE_TICKS = 60;
    private static final int DEBUG_SYNC_TICKS = 20;
    private static final int TICKS_PER_SECOND = 20;

    private KeeperMoodSystem() {
    }

    public static void tick(Villager villager) {
        if (!(villager.m_9236_() instanceof ServerLevel serverLevel) || !shouldTrackMood(villager)) {
            return;
        }

        maybeDrainHappiness(villager, serverLevel);
        maybeShowMoodParticle(villager, serverLevel);
        maybeSyncDebugState(villager);
    }

    public static void restoreFromTrade(Villager villager) {
        KeeperVillagerData.addHappiness(villager, EvteToConfig.happinessGainPerTrade);
        syncDebugState(villager);
    }

    /**
     * A villager counts as tracked if any one of these holds: it was spawned from a portal, its
     * m_7141_().m_35571_() maps to a KeeperProfession, it has a follow order, or it has a stay
     * position.
     */
    public static boolean shouldTrackMood(Villager villager) {
        return KeeperVillagerData.isPortalSpawnedKeeperVillager(villager)
            || KeeperProfession.fromVillagerProfession(villager.m_7141_().m_35571_()).isPresent()
            || KeeperVillagerData.hasFollowOrder(villager)
            || KeeperVillagerData.getStayPos(villager).isPresent();
    }

    /**
     * Returns -1 for untracked villagers. Before any drain tick is stored, it returns the full
     * configured interval. Otherwise it rounds the remaining ticks up to whole seconds and never
     * goes below 0. For example, with a 60-second interval (1,200 ticks) and 1,190 ticks elapsed,
     * 10 ticks remain, and ceil(0.5) gives 1.
     */
    public static int secondsUntilNextDrain(Villager villager) {
        if (!shouldTrackMood(villager)) {
            return -1;
        }

        long lastDrainTick = KeeperVillagerData.getLastHappinessDrainTick(villager);
        // A stored value of 0 means no drain tick yet; maybeDrainHappiness writes one on its first
        // run.
        if (lastDrainTick == 0L) {
            return EvteToConfig.farmerHappinessDrainSeconds;
        }

        long now = villager.m_9236_().m_46467_();
        // The long cast comes before the multiplication, so a large configured number of seconds
        // cannot overflow int.
        long intervalTicks = EvteToConfig.farmerHappinessDrainSeconds * (long) TICKS_PER_SECOND;
        long remainingTicks = Math.max(0L, intervalTicks - (now - lastDrainTick));
        return (int) Math.ceil(remainingTicks / (double) TICKS_PER_SECOND);
    }

    public static void syncDebugState(Villager villager) {
        ModNetworking.sendVillagerDebug(villager, secondsUntilNextDrain(villager), shouldTrackMood(villager));
    }

    /**
     * All three flags are false off the server and for untracked villagers. Otherwise they mirror
     * the three conditions in happinessDrainMultiplier.
     */
    public static MoodPenaltyState penaltyState(Villager villager) {
        if (!(villager.m_9236_() instanceof ServerLevel serverLevel) || !shouldTrackMood(villager)) {
            return new MoodPenaltyState(false, false, false);
        }
        return new MoodPenaltyState(
            !KeeperPortalTracker.hasAssignedBed(serverLevel, villager),
            !KeeperPortalTracker.hasAssignedJob(serverLevel, villager),
            isInjured(villager)
        );
    }

    private static void maybeDrainHappiness(Villager villager, ServerLevel serverLevel) {
        long now = serverLevel.m_46467_();
        long lastDrainTick = KeeperVillagerData.getLastHappinessDrainTick(villager);
        long intervalTicks = EvteToConfig.farmerHappinessDrainSeconds * (long) TICKS_PER_SECOND;
        // The first call only stamps the current tick, so the first drain comes a full interval
        // later.
        if (lastDrainTick == 0L) {
            KeeperVillagerData.setLastHappinessDrainTick(villager, now);
            return;
        }
        if (now - lastDrainTick < intervalTicks) {
            return;
        }

        // Drains once for every whole interval missed. With a 1,200-tick interval and 2,500 ticks
        // elapsed, two intervals count, and the leftover 100 ticks are lost because the stamp
        // moves to now.
        int intervalsElapsed = (int) Math.max(1L, (now - lastDrainTick) / intervalTicks);
        // Rounds the scaled amount up and never drains less than 1. For example, an amount of 2
        // with multipliers 1.5 and 1.25 gives ceil(3.75) = 4 per interval.
        int drainAmount = Math.max(1, (int) Math.ceil(EvteToConfig.farmerHappinessDrainAmount * happinessDrainMultiplier(villager, serverLevel)));
        KeeperVillagerData.setHappiness(villager, KeeperVillagerData.getHappiness(villager) - (drainAmount * intervalsElapsed));
        KeeperVillagerData.setLastHappinessDrainTick(villager, now);
        syncDebugState(villager);
    }

    /**
     * Starts at 1.0 and multiplies in each penalty that applies, so several penalties compound
     * rather than add.
     */
    private static double happinessDrainMultiplier(Villager villager, ServerLevel serverLevel) {
        double multiplier = 1.0D;

        if (!KeeperPortalTracker.hasAssignedBed(serverLevel, villager)) {
            multiplier *= EvteToConfig.noBedHappinessMultiplier;
        }
        if (!KeeperPortalTracker.hasAssignedJob(serverLevel, villager)) {
            multiplier *= EvteToConfig.noJobSiteHappinessMultiplier;
        }
        if (isInjured(villager)) {
            multiplier *= EvteToConfig.injuredHappinessMultiplier;
        }

        return multiplier;
    }

    /**
     * Compares current over maximum health with the threshold, so with 10/20 health and a
     * threshold of 0.5 the villager is not injured.
     */
    private static boolean isInjured(Villager villager) {
        return (villager.m_21223_() / villager.m_21233_()) < EvteToConfig.injuredHealthThreshold;
    }

    private static void maybeShowMoodParticle(Villager villager, ServerLevel serverLevel) {
        // Runs only when f_19797_ is a multiple of 60, and the particle is picked from the stored
        // mood.
        if (villager.f_19797_ % MOOD_PARTICLE_TICKS != 0) {
            return;
        }

        ParticleOptions particle = switch (KeeperVillagerData.getMood(villager)) {
            case HAPPY -> ParticleTypes.f_123748_;
            case SAD -> ParticleTypes.f_123762_;
            case ANGRY -> ParticleTypes.f_123792_;
        };

        // The particle's y is the villager's m_20186_() raised by m_20206_() plus 0.35.
        serverLevel.m_8767_(particle, villager.m_20185_(), villager.m_20186_() + villager.m_20206_() + 0.35D, villager.m_20189_(), 2, 0.15D, 0.10D, 0.15D, 0.01D);
    }

    private static void maybeSyncDebugState(Villager villager) {
        if (villager.f_19797_ % DEBUG_SYNC_TICKS != 0) {
            return;
        }
        syncDebugState(villager);
    }

    /**
     * Returned by penaltyState. Each flag is true when that penalty applies to the villager's
     * drain.
     */
    public record MoodPenaltyState(boolean missingBed, boolean missingJobBlock, boolean wounded) {
    }
}
