/*
 * Tests the keeper happiness system: the timed drain with its particles and client sync, changes
 * from trades and player hits, clamping and mood thresholds, catch-up over missed intervals, the
 * insult sequence sent over the network, and angry portal villagers leaving through a marker
 * block. A client host is used so ClientVillagerDebugState and packets sent from Dev are
 * exercised. Dev is the server's first player and is put on team Blue, and farmer spawns Blue
 * level-1 villagers of profession f_35590_ at y 0.
 */
package com.evteto;

import static org.junit.jupiter.api.Assertions.*;

import com.evteto.client.ClientVillagerDebugState;
import com.evteto.network.ModNetworking;
import com.evteto.villager.KeeperInsultSystem;
import com.evteto.villager.KeeperMood;
import com.evteto.villager.KeeperProfession;
import com.evteto.villager.KeeperVillagerData;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.TradeWithVillagerEvent;
import net.minecraftforge.event.level.BlockEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class MoodTest {
    static TestHost host;
    static ServerPlayer dev;

    @BeforeAll
    static void start() {
        host = TestHost.client();
        dev = host.server.m_6846_().m_11314_().get(0);
        host.joinTeam("Dev", "Blue");
    }

    static Villager farmer(double x, double z) {
        return host.villager(VillagerProfession.f_35590_, 1, "Blue", x, 0, z);
    }

    static int happiness(Villager v) {
        return KeeperVillagerData.getHappiness(v);
    }

    /**
     * Counts recorded sounds at the villager's exact x and z, so each test's villager needs its
     * own position.
     */
    static long sounds(Villager v) {
        return host.level.sounds.stream().filter(s -> s.x() == v.m_20185_() && s.z() == v.m_20189_()).count();
    }

    @Test
    void happinessDrainsEachIntervalWithParticlesAndClientSync() {
        Villager v = farmer(100, 0);
        // 301 ticks cross one drain, taking happiness from 100 to 96. The client-side state holds
        // the same 96, which shows the value is synced.
        host.tick(301);
        assertEquals(96, happiness(v));
        ClientVillagerDebugState.DebugInfo info = ClientVillagerDebugState.get(v.m_19879_()).orElseThrow();
        assertEquals(96, info.happiness());
        // A fresh farmer has no bed and no job block but full health, so both missing penalties
        // are set and the wounded one is not.
        assertTrue(info.missingBedPenalty() && info.missingJobBlockPenalty() && !info.woundedPenalty());
        assertTrue(host.level.particles.stream().anyMatch(p -> p.type() == ParticleTypes.f_123748_ && p.x() == 100 && p.count() == 2));
    }

    @Test
    void tradeRestoresClampedAndOnlyPlayerHitCostsTen() {
        Villager v = farmer(200, 0);
        ServerPlayer rex = host.player("Rex", null, 201, 0, 0);
        // A trade adds 10: 50 becomes 60, while 95 is clamped to 100.
        KeeperVillagerData.setHappiness(v, 50);
        MinecraftForge.EVENT_BUS.post(new TradeWithVillagerEvent(rex, v));
        assertEquals(60, happiness(v));
        KeeperVillagerData.setHappiness(v, 95);
        MinecraftForge.EVENT_BUS.post(new TradeWithVillagerEvent(rex, v));
        assertEquals(100, happiness(v));
        // Damage from a zombie-sourced attack leaves happiness alone; only damage from a player
        // costs 10, and that player is sent the mood and drain countdown on the action bar.
        v.m_6469_(host.level.m_269111_().m_269333_(EntityType.ZOMBIE.m_20615_(host.level)), 1);
        assertEquals(100, happiness(v));
        v.m_6469_(new DamageSource("player", rex, rex), 1);
        assertEquals(90, happiness(v));
        assertEquals("Mood: 90/100, next drain in 15s", rex.actionBarMessages.get(0).getString());
    }

    @Test
    void happinessClampsAndMoodThresholds() {
        Villager v = farmer(300, 0);
        KeeperVillagerData.setHappiness(v, 150);
        assertEquals(100, happiness(v));
        KeeperVillagerData.addHappiness(v, -105);
        assertEquals(0, happiness(v));
        // The pairs around each boundary pin the bands: angry up to 33, sad from 34 to 66, happy
        // from 67.
        int[] values = {33, 34, 66, 67};
        KeeperMood[] moods = {KeeperMood.ANGRY, KeeperMood.SAD, KeeperMood.SAD, KeeperMood.HAPPY};
        for (int i = 0; i < values.length; i++) {
            KeeperVillagerData.setHappiness(v, values[i]);
            assertEquals(moods[i], KeeperVillagerData.getMood(v));
        }
    }

    @Test
    void missedIntervalsCatchUpAndMultipliersStackRoundedUp() {
        Villager plain = farmer(400, 0);
        Villager hurt = farmer(400, 50);
        // One tick first so game time has advanced; next is the tick the following host.tick will
        // run at.
        host.tick(1);
        // Health 1 sets the wounded penalty for this villager only.
        hurt.m_21153_(1);
        long next = host.level.m_46467_() + 1;
        KeeperVillagerData.setLastHappinessDrainTick(plain, next - 750);
        KeeperVillagerData.setLastHappinessDrainTick(hurt, next - 300);
        // The multipliers are static and shared, so they are saved and restored in finally.
        double bed = EvteToConfig.noBedHappinessMultiplier, job = EvteToConfig.noJobSiteHappinessMultiplier;
        EvteToConfig.noBedHappinessMultiplier = 1.5;
        EvteToConfig.noJobSiteHappinessMultiplier = 1.5;
        try {
            host.tick(1);
        } finally {
            EvteToConfig.noBedHappinessMultiplier = bed;
            EvteToConfig.noJobSiteHappinessMultiplier = job;
        }
        // 750 ticks back spans two whole intervals, each costing 3 with both multipliers stacked
        // and rounded up; the last drain tick is set to the current tick, not moved forward by
        // whole intervals.
        assertEquals(100 - 2 * 3, happiness(plain));
        assertEquals(next, KeeperVillagerData.getLastHappinessDrainTick(plain));
        // One interval for the wounded villager costs 5, as the wounded penalty stacks on top of
        // the other two.
        assertEquals(100 - 5, happiness(hurt));
    }

    @Test
    void insultPacketPlaysFourSoundsOverThirtyTicksThenZeroesHappiness() {
        Villager v = farmer(2, 1);
        v.setTradingPlayer(dev);
        ModNetworking.requestVillagerInsult(v.m_19879_());
        // The first sound plays at once, the third has played by tick 29, and the fourth comes at
        // tick 30, where happiness drops to 0.
        assertEquals(1, sounds(v));
        host.tick(29);
        assertEquals(3, sounds(v));
        assertEquals(100, happiness(v));
        host.tick(1);
        assertEquals(4, sounds(v));
        assertEquals(0, happiness(v));
    }

    @Test
    void insultIgnoresFarUntrackedAndNotTradingAndCatchesUpSkippedTicks() {
        // The far villager at x -9, the villager with profession NONE and the one not trading with
        // Dev are all ignored: none gets a sound or loses happiness.
        Villager far = farmer(-9, 0);
        far.setTradingPlayer(dev);
        Villager untracked = host.villager(VillagerProfession.NONE, 1, "Blue", -2, 0, 2);
        untracked.setTradingPlayer(dev);
        Villager idle = farmer(-2, -2);
        for (Villager v : new Villager[] {far, untracked, idle}) {
            KeeperInsultSystem.request(dev, v.m_19879_());
        }
        Villager late = farmer(1, -3);
        late.setTradingPlayer(dev);
        KeeperInsultSystem.request(dev, late.m_19879_());
        // The level is ticked directly 25 times without host.tick; the next host.tick then plays
        // the 3 sounds due by then in one go, while happiness stays 100 because the 30-tick end is
        // not reached.
        for (int i = 0; i < 25; i++) {
            host.level.tick();
        }
        host.tick(1);
        assertEquals(3, sounds(late));
        assertEquals(100, happiness(late));
        host.tick(4);
        for (Villager v : new Villager[] {far, untracked, idle}) {
            assertEquals(0, sounds(v));
            assertEquals(100, happiness(v));
        }
    }

    @Test
    void angryVillagerWalksToNearestMarkerAndLeavesWithoutGold() {
        // Marker blocks of f_50701_ are placed at x 500 and 530, each with a placement event from
        // Dev. A villager at 510 is nearer to 500, so its path target is the block centre 500.5,
        // walked at angryPortalSpeed.
        BlockState shroomlight = Blocks.f_50701_.m_49966_();
        for (BlockPos pos : new BlockPos[] {new BlockPos(500, 0, 0), new BlockPos(530, 0, 0)}) {
            host.level.m_7731_(pos, shroomlight, 3);
            MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(host.level, pos, shroomlight, dev));
        }
        Villager v = farmer(510, 0);
        KeeperVillagerData.markPortalSpawnedProfession(v, KeeperProfession.FARMER);
        KeeperVillagerData.setHappiness(v, 0);
        host.tick(1);
        assertEquals(500.5, v.m_21573_().targetPos.f_82479_);
        assertEquals(EvteToConfig.angryPortalSpeed, v.m_21573_().speed);
        // Once placed on the marker, the villager is gone within 10 ticks and no item entity
        // exists anywhere in the level, so it leaves without dropping gold.
        v.m_6034_(500.5, 1, 0.5);
        host.tick(10);
        assertFalse(v.m_6084_());
        for (var e : host.level.m_8583_()) {
            assertFalse(e instanceof ItemEntity);
        }
    }
}
