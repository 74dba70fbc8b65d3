/*
 * Carries the id of a villager from the client to the server when the trade screen's insult button
 * is pressed. encode writes only that int and decode reads it back, so the two must stay in step.
 * handle passes the request on with the sending player.
 */
package com.evteto.network;

import com.evteto.villager.KeeperInsultSystem;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client-to-server request from the trade screen's Insult Villager button.
 */
public record VillagerInsultPacket(int villagerId) {
    public static void encode(VillagerInsultPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130130_(packet.villagerId());
    }

    public static VillagerInsultPacket decode(FriendlyByteBuf buffer) {
        return new VillagerInsultPacket(buffer.m_130242_());
    }

    public static void handle(VillagerInsultPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        // enqueueWork runs the request later on the main thread. Inside it the sender is checked
        // for null, and a packet that arrives without a player is dropped.
        contextSupplier.get().enqueueWork(() -> {
            if (contextSupplier.get().getSender() != null) {
                KeeperInsultSystem.request(contextSupplier.get().getSender(), packet.villagerId());
            }
        });
        // The packet is flagged as handled at once, even though the queued work has not run yet.
        contextSupplier.get().setPacketHandled(true);
    }
}
