/*
 * Thin bridge between network handling and client-only state: each method passes its packet data
 * unchanged to a static state holder. Farmer attacks go to FarmerHoeAnimationState and fletcher
 * attacks go to PushAnimationState, which the bow and shield layers read. Villager and portal
 * debug data go to ClientVillagerDebugState and ClientPortalDebugState, the first of which the
 * mood icon diagnostic reports on.
 */
package com.evteto.client;

import com.evteto.villager.KeeperMood;

import net.minecraft.core.BlockPos;

public final class ClientPacketHandlers {

    private ClientPacketHandlers() {
    }

    public static void recordFarmerAttack(int entityId) {
        FarmerHoeAnimationState.recordAttack(entityId);
    }

    public static void recordFletcherAttack(int entityId) {
        PushAnimationState.recordAttack(entityId);
    }

    /**
     * Arguments pass through in the same order as the parameters of
     * ClientVillagerDebugState.update. Adding a field means changing this signature, the forwarded
     * call and the target's parameters together.
     */
    public static void updateVillagerDebug(
            int entityId,
            int happiness,
            KeeperMood mood,
            int secondsUntilMoodDrain,
            boolean moodTracked,
            boolean missingBedPenalty,
            boolean missingJobBlockPenalty,
            boolean woundedPenalty,
            String profession,
            String portalProfession,
            String team,
            int villagerLevel,
            String order,
            String homePos,
            String jobPos
    ) {
        ClientVillagerDebugState.update(
                entityId,
                happiness,
                mood,
                secondsUntilMoodDrain,
                moodTracked,
                missingBedPenalty,
                missingJobBlockPenalty,
                woundedPenalty,
                profession,
                portalProfession,
                team,
                villagerLevel,
                order,
                homePos,
                jobPos
        );
    }

    public static void updatePortalDebug(BlockPos portalPos, String debugText) {
        ClientPortalDebugState.update(portalPos, debugText);
    }

    public static void updatePortalDetail(String debugText) {
        ClientPortalDebugState.updateDetail(debugText);
    }
}
