/*
 * Delivers one debug text string to a client, which passes it to
 * ClientPacketHandlers.updatePortalDetail. Unlike PortalDebugPacket it carries no position, and
 * ModNetworking.sendPortalDetail targets a single player.
 */
package com.evteto.network;

import com.evteto.client.ClientPacketHandlers;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record PortalDetailPacket(String debugText) {
    public static void encode(PortalDetailPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130070_(packet.debugText());
    }

    public static PortalDetailPacket decode(FriendlyByteBuf buffer) {
        return new PortalDetailPacket(buffer.m_130277_());
    }

    public static void handle(PortalDetailPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        // The supplier-of-Runnable shape keeps client-only code from being referenced outside the
        // client dist.
        contextSupplier.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () ->
            () -> ClientPacketHandlers.updatePortalDetail(packet.debugText())
        ));
        contextSupplier.get().setPacketHandled(true);
    }
}
