/*
 * Carries a free-form diagnostic report from client to server, where it is logged with the
 * sender's m_6302_ and m_20148_. The string is written and read with the same Short.MAX_VALUE
 * limit of 32767, so both sides agree on the bound.
 */
package com.evteto.network;

import com.evteto.EvteTo;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record MoodIconDebugReportPacket(String report) {
    public static void encode(MoodIconDebugReportPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130072_(packet.report(), Short.MAX_VALUE);
    }

    public static MoodIconDebugReportPacket decode(FriendlyByteBuf buffer) {
        return new MoodIconDebugReportPacket(buffer.m_130136_(Short.MAX_VALUE));
    }

    public static void handle(MoodIconDebugReportPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        contextSupplier.get().enqueueWork(() -> {
            ServerPlayer player = contextSupplier.get().getSender();
            // With no sender the report is dropped without any logging.
            if (player != null) {
                EvteTo.LOGGER.info("Keeper mood icon client diagnostic from {} ({}):\n{}",
                    player.m_6302_(), player.m_20148_(), packet.report());
            }
        });
        contextSupplier.get().setPacketHandled(true);
    }
}
