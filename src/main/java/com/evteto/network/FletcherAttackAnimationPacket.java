/*
 * Carries one entity id from server to client so the client can record a fletcher attack through
 * ClientPacketHandlers.recordFletcherAttack. encode writes the id with m_130130_ and decode reads
 * it back with the matching m_130242_. handle queues the client call onto the main thread and
 * marks the packet handled.
 */
package com.evteto.network;

import com.evteto.client.ClientPacketHandlers;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record FletcherAttackAnimationPacket(int entityId) {
    public static void encode(FletcherAttackAnimationPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130130_(packet.entityId());
    }

    public static FletcherAttackAnimationPacket decode(FriendlyByteBuf buffer) {
        return new FletcherAttackAnimationPacket(buffer.m_130242_());
    }

    public static void handle(FletcherAttackAnimationPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        // The nested supplier keeps ClientPacketHandlers from being referenced unless the code
        // runs on the client dist.
        contextSupplier.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () ->
            () -> ClientPacketHandlers.recordFletcherAttack(packet.entityId())
        ));
        contextSupplier.get().setPacketHandled(true);
    }
}
