/*
 * Server-to-client trigger that makes the client run ClientMoodIconDiagnostics.sendReport. The
 * requestId is a long, written with writeLong and read back with readLong. handle queues the work
 * onto the main thread and runs it only on the client dist.
 */
package com.evteto.network;

import com.evteto.client.ClientMoodIconDiagnostics;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record MoodIconDebugRequestPacket(long requestId) {
    public static void encode(MoodIconDebugRequestPacket packet, FriendlyByteBuf buffer) {
        buffer.writeLong(packet.requestId());
    }

    public static MoodIconDebugRequestPacket decode(FriendlyByteBuf buffer) {
        return new MoodIconDebugRequestPacket(buffer.readLong());
    }

    public static void handle(MoodIconDebugRequestPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        // The method reference is returned from a supplier, so ClientMoodIconDiagnostics is
        // referenced only when the client dist runs it.
        contextSupplier.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () ->
            ClientMoodIconDiagnostics::sendReport
        ));
        contextSupplier.get().setPacketHandled(true);
    }
}
