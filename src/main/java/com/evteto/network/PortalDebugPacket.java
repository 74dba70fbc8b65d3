/*
 * Sends a portal position and its debug text from server to client, where both are passed to
 * ClientPacketHandlers.updatePortalDebug. The position is written before the text, and decode
 * reads them back in that same order. Swapping either side would misread the buffer.
 */
package com.evteto.network;

import com.evteto.client.ClientPacketHandlers;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record PortalDebugPacket(BlockPos portalPos, String debugText) {
    public static void encode(PortalDebugPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130064_(packet.portalPos());
        buffer.m_130070_(packet.debugText());
    }

    public static PortalDebugPacket decode(FriendlyByteBuf buffer) {
        return new PortalDebugPacket(buffer.m_130135_(), buffer.m_130277_());
    }

    public static void handle(PortalDebugPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        // Queued onto the main thread and run only on the client dist; the packet is marked
        // handled on either side.
        contextSupplier.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () ->
            () -> ClientPacketHandlers.updatePortalDebug(packet.portalPos(), packet.debugText())
        ));
        contextSupplier.get().setPacketHandled(true);
    }
}
