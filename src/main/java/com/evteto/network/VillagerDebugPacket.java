/*
 * Snapshot of one villager's keeper state, sent from server to client: happiness, mood, drain
 * timer, three penalty flags, professions, team, level, order, and bed and job text. encode,
 * decode and the handler all walk the fifteen components in declaration order, and
 * ModNetworking.sendVillagerDebug fills them in that order. Text fields arrive already formatted,
 * with "-" or "none" standing in for missing values.
 */
package com.evteto.network;

import com.evteto.client.ClientPacketHandlers;
import com.evteto.villager.KeeperMood;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Adding a component means changing the record, encode, decode, the handle call and the sender in
 * step.
 */
public record VillagerDebugPacket(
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
    public static void encode(VillagerDebugPacket packet, FriendlyByteBuf buffer) {
        // The write order here is the wire format; decode reads the same types in exactly this
        // sequence, or later fields take the wrong bytes. Example: moving team before
        // portalProfession in only one place swaps those two strings on the client.
        buffer.m_130130_(packet.entityId());
        buffer.m_130130_(packet.happiness());
        // The mood is written by m_130068_ and read by m_130066_ with KeeperMood.class, so both
        // sides need the same KeeperMood constants.
        buffer.m_130068_(packet.mood());
        buffer.m_130130_(packet.secondsUntilMoodDrain());
        buffer.writeBoolean(packet.moodTracked());
        buffer.writeBoolean(packet.missingBedPenalty());
        buffer.writeBoolean(packet.missingJobBlockPenalty());
        buffer.writeBoolean(packet.woundedPenalty());
        buffer.m_130070_(packet.profession());
        buffer.m_130070_(packet.portalProfession());
        buffer.m_130070_(packet.team());
        buffer.m_130130_(packet.villagerLevel());
        buffer.m_130070_(packet.order());
        buffer.m_130070_(packet.homePos());
        buffer.m_130070_(packet.jobPos());
    }

    public static VillagerDebugPacket decode(FriendlyByteBuf buffer) {
        return new VillagerDebugPacket(
            buffer.m_130242_(),
            buffer.m_130242_(),
            buffer.m_130066_(KeeperMood.class),
            buffer.m_130242_(),
            buffer.readBoolean(),
            buffer.readBoolean(),
            buffer.readBoolean(),
            buffer.readBoolean(),
            buffer.m_130277_(),
            buffer.m_130277_(),
            buffer.m_130277_(),
            buffer.m_130242_(),
            buffer.m_130277_(),
            buffer.m_130277_(),
            buffer.m_130277_()
        );
    }

    public static void handle(VillagerDebugPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        // All fifteen values go to ClientPacketHandlers.updateVillagerDebug by position, on the
        // main thread, and only on the client dist.
        contextSupplier.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () ->
            () -> ClientPacketHandlers.updateVillagerDebug(
                packet.entityId(),
                packet.happiness(),
                packet.mood(),
                packet.secondsUntilMoodDrain(),
                packet.moodTracked(),
                packet.missingBedPenalty(),
                packet.missingJobBlockPenalty(),
                packet.woundedPenalty(),
                packet.profession(),
                packet.portalProfession(),
                packet.team(),
                packet.villagerLevel(),
                packet.order(),
                packet.homePos(),
                packet.jobPos()
            )
        ));
        contextSupplier.get().setPacketHandled(true);
    }
}
