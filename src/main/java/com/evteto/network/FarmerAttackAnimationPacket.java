/*
 * Carries one entity id from server to client so the client can record a farmer attack through
 * ClientPacketHandlers.recordFarmerAttack. encode writes the id with m_130130_ and decode reads it
 * back with the matching m_130242_. handle queues the client call onto the main thread and marks
 * the packet handled.
 */
package com.evteto.network;

import com.evteto.client.ClientPacketHandlers;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record FarmerAttackAnimationPacket(int entityId) {
    public static void encode(FarmerAttackAnimationPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130130_(packet.entityId());
    }

    public static FarmerAttackAnimationPacket decode(FriendlyByteBuf buffer) {
        return new FarmerAttackAnimationPacket(buffer.m_130242_());
    }

    public static void handle(FarmerAttackAnimationPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        // The nested supplier keeps ClientPacketHandlers from being referenced unless the code
        // runs on the client dist.
        contextSupplier.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () ->
            () -> ClientPacketHandlers.recordFarmerAttack(packet.entityId())
        ));
        contextSupplier.get().setPacketHandled(true);
    }
}
