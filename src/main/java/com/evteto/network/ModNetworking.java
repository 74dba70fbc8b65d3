/*
 * Owns the mod's single Forge SimpleChannel. register gives each packet type an id and a
 * direction, and the static helpers build packets and pick their recipients. Server callers use
 * TRACKING_ENTITY_AND_SELF for animation and villager debug packets, and PLAYER targets for portal
 * and diagnostic packets. The client uses sendToServer for the mood icon report and the insult
 * request. Villager debug packets are assembled from KeeperVillagerData, KeeperMoodSystem,
 * KeeperTeams and KeeperPortalTracker at send time, so each call is a fresh snapshot.
 */
package com.evteto.network;

import com.evteto.core.team.KeeperTeams;
import com.evteto.portal.KeeperPortalTracker;
import com.evteto.villager.KeeperMoodSystem;
import com.evteto.villager.KeeperProfession;
import com.evteto.villager.KeeperVillagerData;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class ModNetworking {
    /**
     * Each side accepts the channel only when the other side's version string equals this one, so
     * it has to change whenever a packet's wire format or the id order changes.
     */
    private static final String PROTOCOL_VERSION = "5";
    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
        ResourceLocation.fromNamespaceAndPath("evteto", "main"),
        () -> PROTOCOL_VERSION,
        PROTOCOL_VERSION::equals,
        PROTOCOL_VERSION::equals
    );

    /**
     * Incremented once per registration, so ids follow call order in register: the first packet
     * gets 0 and the eighth gets 7.
     */
    private static int nextPacketId = 0;

    private ModNetworking() {
    }

    /**
     * Runs on both sides before any send; inserting or reordering a block shifts every later id,
     * so both sides need the same sequence.
     */
    public static void register() {
        CHANNEL.messageBuilder(FarmerAttackAnimationPacket.class, nextPacketId++, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(FarmerAttackAnimationPacket::encode)
            .decoder(FarmerAttackAnimationPacket::decode)
            .consumerMainThread(FarmerAttackAnimationPacket::handle)
            .add();
        CHANNEL.messageBuilder(FletcherAttackAnimationPacket.class, nextPacketId++, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(FletcherAttackAnimationPacket::encode)
            .decoder(FletcherAttackAnimationPacket::decode)
            .consumerMainThread(FletcherAttackAnimationPacket::handle)
            .add();
        CHANNEL.messageBuilder(VillagerDebugPacket.class, nextPacketId++, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(VillagerDebugPacket::encode)
            .decoder(VillagerDebugPacket::decode)
            .consumerMainThread(VillagerDebugPacket::handle)
            .add();
        CHANNEL.messageBuilder(PortalDebugPacket.class, nextPacketId++, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(PortalDebugPacket::encode)
            .decoder(PortalDebugPacket::decode)
            .consumerMainThread(PortalDebugPacket::handle)
            .add();
        CHANNEL.messageBuilder(PortalDetailPacket.class, nextPacketId++, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(PortalDetailPacket::encode)
            .decoder(PortalDetailPacket::decode)
            .consumerMainThread(PortalDetailPacket::handle)
            .add();
        CHANNEL.messageBuilder(MoodIconDebugRequestPacket.class, nextPacketId++, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(MoodIconDebugRequestPacket::encode)
            .decoder(MoodIconDebugRequestPacket::decode)
            .consumerMainThread(MoodIconDebugRequestPacket::handle)
            .add();
        // The report travels PLAY_TO_SERVER, which is what lets its handler look up a sender with
        // getSender.
        CHANNEL.messageBuilder(MoodIconDebugReportPacket.class, nextPacketId++, NetworkDirection.PLAY_TO_SERVER)
            .encoder(MoodIconDebugReportPacket::encode)
            .decoder(MoodIconDebugReportPacket::decode)
            .consumerMainThread(MoodIconDebugReportPacket::handle)
            .add();
        CHANNEL.messageBuilder(VillagerInsultPacket.class, nextPacketId++, NetworkDirection.PLAY_TO_SERVER)
            .encoder(VillagerInsultPacket::encode)
            .decoder(VillagerInsultPacket::decode)
            .consumerMainThread(VillagerInsultPacket::handle)
            .add();
    }

    /**
     * The farmer and fletcher helpers only forward to the chop and push variants, which send the
     * same packet types for any entity.
     */
    public static void sendFarmerAttackAnimation(Entity farmer) {
        sendChopAttackAnimation(farmer);
    }

    public static void sendChopAttackAnimation(Entity entity) {
        // TRACKING_ENTITY_AND_SELF reaches players tracking the entity, plus the entity itself
        // when it is a player; the packet carries the entity's m_19879_ value.
        CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> entity), new FarmerAttackAnimationPacket(entity.m_19879_()));
    }

    public static void sendFletcherAttackAnimation(Entity fletcher) {
        sendPushAttackAnimation(fletcher);
    }

    public static void sendPushAttackAnimation(Entity entity) {
        CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> entity), new FletcherAttackAnimationPacket(entity.m_19879_()));
    }

    public static void sendVillagerDebug(Villager villager) {
        // Convenience overload that computes the drain seconds and the mood-tracking flag from
        // KeeperMoodSystem at call time; callers that already hold those values use the
        // three-argument form.
        sendVillagerDebug(villager, KeeperMoodSystem.secondsUntilNextDrain(villager), KeeperMoodSystem.shouldTrackMood(villager));
    }

    public static void sendVillagerDebug(Villager villager, int secondsUntilMoodDrain, boolean moodTracked) {
        KeeperMoodSystem.MoodPenaltyState penaltyState = KeeperMoodSystem.penaltyState(villager);
        // Arguments must follow the record's component order; a missing portal profession or team
        // becomes the string "-".
        CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> villager), new VillagerDebugPacket(
            villager.m_19879_(),
            KeeperVillagerData.getHappiness(villager),
            KeeperVillagerData.getMood(villager),
            secondsUntilMoodDrain,
            moodTracked,
            penaltyState.missingBed(),
            penaltyState.missingJobBlock(),
            penaltyState.wounded(),
            villager.m_7141_().m_35571_().toString(),
            KeeperVillagerData.getPortalSpawnedProfession(villager).map(KeeperProfession::id).orElse("-"),
            KeeperTeams.getTeam(villager).orElse("-"),
            villager.m_7141_().m_35576_(),
            orderText(villager),
            KeeperPortalTracker.assignedBedText(villager),
            KeeperPortalTracker.assignedJobText(villager)
        ));
    }

    public static void sendPortalDebug(ServerLevel level, BlockPos portalPos, String debugText) {
        // One packet is built and sent separately to each player returned by level.m_6907_().
        PortalDebugPacket packet = new PortalDebugPacket(portalPos.m_7949_(), debugText);
        for (ServerPlayer player : level.m_6907_()) {
            CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
        }
    }

    public static void sendPortalDetail(ServerPlayer player, String debugText) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new PortalDetailPacket(debugText));
    }

    public static void requestMoodIconDebug(ServerPlayer player) {
        // The requestId comes from the player's m_284548_().m_46467_() at send time.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new MoodIconDebugRequestPacket(player.m_284548_().m_46467_()));
    }

    /**
     * Called on the client; the server side logs the text against the sender in
     * MoodIconDebugReportPacket.handle.
     */
    public static void sendMoodIconDebugReport(String report) {
        CHANNEL.sendToServer(new MoodIconDebugReportPacket(report));
    }

    public static void requestVillagerInsult(int villagerId) {
        CHANNEL.sendToServer(new VillagerInsultPacket(villagerId));
    }

    /**
     * Follow wins over stay, so a villager with both reports "follow". Otherwise a stay position
     * of 10, 64, -3 gives "stay 10,64,-3", and having neither gives "none".
     */
    private static String orderText(Villager villager) {
        if (KeeperVillagerData.hasFollowOrder(villager)) {
            return "follow";
        }
        if (KeeperVillagerData.getStayPos(villager).isPresent()) {
            return "stay " + posText(KeeperVillagerData.getStayPos(villager).get());
        }
        return "none";
    }

    /**
     * Joins the three coordinates with commas and no spaces.
     */
    private static String posText(BlockPos pos) {
        return pos.m_123341_() + "," + pos.m_123342_() + "," + pos.m_123343_();
    }
}
