/*
 * Tests portal markers and the per-level KeeperPortalSavedData that records each team's job
 * blocks, beds and portal villagers, along with timed spawns at a marker, upkeep that relinks
 * jobs, place and break rules, a debug detail packet and the save format. Blocks are set directly
 * with m_7731_, followed by an EntityPlaceEvent wherever the handlers must know who placed them.
 * Time passes through host.tick or by posting LevelTickEvent END directly. Tests change static
 * EvteToConfig fields and put portalSpawnIntervalTicks back to 20 in finally blocks. memory reads
 * the villager memories that hold the position of its assigned job (MemoryModuleType.f_26360_) and
 * bed (f_26359_), as the comparisons with jobAt and the bed position show.
 */
package com.evteto;

import static org.junit.jupiter.api.Assertions.*;

import com.evteto.core.team.KeeperTeams;
import com.evteto.network.PortalDetailPacket;
import com.evteto.portal.KeeperPortalSavedData;
import com.evteto.portal.KeeperPortalTracker;
import com.evteto.registry.ModBlocks;
import com.evteto.villager.*;
import java.util.*;
import net.minecraft.core.*;
import net.minecraft.nbt.*;
import net.minecraft.server.level.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.network.simple.SimpleChannel;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PortalTest {
    static TestHost host;

    @BeforeAll
    static void start() { host = TestHost.server(); }

    /**
     * Looks the data up again on every call instead of caching it, so it always reflects the
     * latest load.
     */
    static KeeperPortalSavedData data() { return KeeperPortalSavedData.get(host.level); }

    static BlockPos p(int x, int z) { return new BlockPos(x, 64, z); }

    static Block block(BlockPos pos) { return host.level.m_8055_(pos).m_60734_(); }

    /**
     * The block is set before the event is posted, so listeners find it already in place and may
     * swap it, as the torch checks show.
     */
    static void place(Player player, BlockPos pos, BlockState state) {
        host.level.m_7731_(pos, state, 3);
        MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(host.level, pos, state, player));
    }

    static void place(Player player, BlockPos pos, Block block) { place(player, pos, block.m_49966_()); }

    /**
     * Every break is posted at p(405, 0); only the block state and the player vary. Returns true
     * when the break is allowed, the opposite of post.
     */
    static boolean breaks(Block block, Player player) { return !MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(host.level, p(405, 0), block.m_49966_(), player)); }

    /**
     * Walks every entity on each call, so it also finds villagers spawned by ticks since the last
     * call.
     */
    static List<Villager> villagers(String team) {
        List<Villager> found = new ArrayList<>();
        for (Entity e : host.level.m_8583_()) {
            if (e instanceof Villager v && KeeperTeams.getTeam(v).orElse("").equals(team)) found.add(v);
        }
        return found;
    }

    /**
     * One hit of 1000 is far beyond the 20 health the team tests show for a villager.
     */
    static void kill(Villager v) { v.m_6469_(host.level.m_269111_().m_287172_(), 1000); }

    /**
     * Keeps only the block position of the GlobalPos; null when the memory is not set.
     */
    static BlockPos memory(Villager v, MemoryModuleType<?> type) { return v.m_6274_().m_21952_(type).map(g -> ((GlobalPos) g).m_122646_()).orElse(null); }

    /**
     * Marker Blocks.f_50701_ at (x, 64, 0) with Blocks.f_50081_ on top, and one Blocks.f_50715_ on
     * row z 8 for each composterXs value, all placed as the player.
     */
    static void portal(Player player, int x, int... composterXs) {
        place(player, p(x, 0), Blocks.f_50701_);
        place(player, new BlockPos(x, 65, 0), Blocks.f_50081_);
        for (int cx : composterXs) place(player, p(cx, 8), Blocks.f_50715_);
    }

    /**
     * Team and profession are set before m_7967_ adds the villager, so handlers that run when it
     * joins see both.
     */
    static Villager portalVillager(String team, KeeperProfession profession, int x) {
        Villager v = EntityType.f_20492_.m_20615_(host.level);
        KeeperTeams.setTeam(v, team);
        KeeperVillagerData.markPortalSpawnedProfession(v, profession);
        v.m_6034_(x, 64, 2);
        host.level.m_7967_(v);
        return v;
    }

    @Test
    void markerSpawnsTeamVillagerWithJobAndBedUntilTeamCap() {
        // A spawn every 20 ticks, with at most two portal villagers per team.
        EvteToConfig.portalSpawnIntervalTicks = 20;
        EvteToConfig.portalVillagerLimitPerTeam = 2;
        ServerPlayer blue = host.player("Blu", "Blue", 100, 64, 4), red = host.player("RedSeer", "Red", 100, 64, 5);
        portal(blue, 100, 101, 102, 103);
        place(blue, p(100, 12), Blocks.WHITE_BED);
        // 21 ticks is just past one interval, enough for one spawn.
        host.tick(21);
        Villager first = villagers("Blue").get(0);
        // The job in the villager's memory is recorded as owned by that villager, and its bed
        // memory points at the placed bed.
        assertEquals(first.m_20148_(), data().jobAt(memory(first, MemoryModuleType.f_26360_)).orElseThrow().owner());
        assertEquals(p(100, 12), memory(first, MemoryModuleType.f_26359_));
        assertTrue(blue.actionBarMessages.isEmpty());
        // Twenty ticks later the second spawn reaches the cap, and the cap message is the first
        // one the blue player gets.
        host.tick(20);
        assertEquals(2, villagers("Blue").size());
        assertEquals("You can not summon more villagers.", blue.actionBarMessages.get(0).getString());
        // A Red player nearby gets no message.
        assertTrue(red.actionBarMessages.isEmpty());
        host.tick(40);
        assertEquals(2, villagers("Blue").size());
        // Three job blocks and two villagers leave one job unowned.
        assertEquals(1, data().team("Blue").unownedJobCount());
    }

    @Test
    void professionIsWeightedByOpenSlots() {
        EvteToConfig.portalVillagerLimitPerTeam = 0;
        EvteToConfig.portalSpawnIntervalTicks = 1;
        try {
            ServerPlayer yellow = host.player("Yel", "Yellow", 200, 64, 4);
            portal(yellow, 200, 201, 202, 203);
            // The three Blocks.f_50715_ count as FARMER jobs and the one Blocks.f_50622_ as
            // FLETCHER (see the later tests), so weighting by open slots expects a farmer share of
            // 3/4 = 0.75. Killing each villager on the tick it appears frees its slot again, so
            // every draw sees all four open.
            place(yellow, p(204, 8), Blocks.f_50622_);
            int farmers = 0, total = 0;
            for (int i = 0; i < 200; i++) {
                host.tick(1);
                for (Villager v : villagers("Yellow")) {
                    total++;
                    if (v.m_7141_().m_35571_() == KeeperProfession.FARMER.villagerProfession()) farmers++;
                    kill(v);
                }
            }
            double share = farmers / (double) total;
            // More than 150 spawns in 200 ticks keep the share from resting on a few draws; the
            // message gives the real numbers if the check fails.
            assertTrue(total > 150 && share > 0.65 && share < 0.85, total + " spawns, farmer share " + share);
        } finally {
            EvteToConfig.portalSpawnIntervalTicks = 20;
        }
    }

    @Test
    void portalVillagerRegistersOnJoinIsRelinkedByMaintenanceAndUnregistersOnDeath() {
        ServerPlayer green = host.player("Gre", "Green", 300, 64, 4);
        place(green, p(300, 8), Blocks.f_50622_);
        place(green, p(301, 8), Blocks.f_50622_);
        place(green, p(302, 12), Blocks.WHITE_BED);
        Villager v = portalVillager("Green", KeeperProfession.FLETCHER, 300);
        UUID id = v.m_20148_();
        // The bed memory is set as soon as the villager is added, before any tick.
        assertEquals(p(302, 12), memory(v, MemoryModuleType.f_26359_));
        // A restock flagged now has not run after one tick but has after 41 more; the test waits
        // 41 ticks whenever upkeep must have run.
        v.needsRestock = true;
        host.tick(1);
        assertEquals(0, v.restockCount);
        host.tick(41);
        BlockPos first = memory(v, MemoryModuleType.f_26360_);
        assertEquals(1, v.restockCount);
        // The job block is replaced without any event, so only a later upkeep round can notice it.
        host.level.m_7731_(first, Blocks.f_50016_.m_49966_(), 3);
        host.tick(41);
        // The lost job's entry is gone and the villager is linked to the other Blocks.f_50622_
        // block.
        assertTrue(data().jobAt(first).isEmpty());
        BlockPos second = memory(v, MemoryModuleType.f_26360_);
        assertEquals(id, data().jobAt(second).orElseThrow().owner());
        // Death removes the villager's entry but keeps its job and bed entries, now with a null
        // owner.
        kill(v);
        assertTrue(data().villagerEntry(id).isEmpty());
        assertNull(data().jobAt(second).orElseThrow().owner());
        assertNull(data().bedAt(p(302, 12)).orElseThrow().owner());
    }

    @Test
    void linkMaintenanceAndFallbackScanAreDueRightAfterTheLevelLoads() {
        // An interval this long keeps timed spawns from adding villagers during the test.
        EvteToConfig.portalSpawnIntervalTicks = 100000;
        try {
            // This marker is never announced by a place event.
            host.level.m_7731_(p(1020, 0), Blocks.f_50701_.m_49966_(), 3);
            Villager angry = portalVillager("Blue", KeeperProfession.FARMER, 1000);
            KeeperVillagerData.setHappiness(angry, 0);
            MinecraftForge.EVENT_BUS.post(new LevelEvent.Load(host.level));
            host.tick(1);
            // One tick after the load event, the villager at happiness 0 heads for the marker's
            // block centre, x 1020.5.
            assertEquals(1020.5, angry.m_21573_().targetPos.f_82479_);

            ServerPlayer blue = host.player("Bel", "Blue", 700, 64, 4);
            portal(blue, 700, 701, 702);
            Villager v = portalVillager("Blue", KeeperProfession.FARMER, 700);
            MinecraftForge.EVENT_BUS.post(new LevelEvent.Load(host.level));
            // Right after another load, one tick is enough for the job memory to be set.
            host.tick(1);
            BlockPos first = memory(v, MemoryModuleType.f_26360_);
            host.level.m_7731_(first, Blocks.f_50016_.m_49966_(), 3);
            host.tick(41);
            assertTrue(data().jobAt(first).isEmpty());
            assertEquals(v.m_20148_(), data().jobAt(memory(v, MemoryModuleType.f_26360_)).orElseThrow().owner());
        } finally {
            EvteToConfig.portalSpawnIntervalTicks = 20;
        }
    }

    @Test
    void markerBrokenWithoutAnEventIsDroppedWhileAnotherMarkerIsDue() {
        ServerPlayer green = host.player("Grn", "Green", 1500, 64, 4);
        BlockPos a = p(1500, 0), b = p(1510, 0);
        // With interval 0 a marker is due on every posted tick.
        EvteToConfig.portalSpawnIntervalTicks = 0;
        try {
            // Each marker is broken once, so in one round the broken one is visited after the due one.
            for (BlockPos broken : List.of(a, b)) {
                place(green, a, Blocks.f_50701_);
                place(green, b, Blocks.f_50701_);
                // Ticks are posted directly, so each iteration runs exactly two rounds of
                // level-tick handling.
                MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, host.level));
                host.level.m_7731_(broken, Blocks.f_50016_.m_49966_(), 3);
                MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, host.level));
                // The nearest marker from the broken spot is the other one, 10 blocks away, so the
                // broken marker was dropped during the second round.
                assertEquals(broken == a ? b : a, KeeperPortalTracker.findNearestPortalMarker(host.level, broken).orElseThrow());
            }
        } finally {
            EvteToConfig.portalSpawnIntervalTicks = 20;
        }
    }

    @Test
    void placedBlocksAreTrackedTorchesTakeTeamAndPortalBlocksResistBreaking() {
        ServerPlayer red = host.player("Rob", "Red", 400, 64, 4), loner = host.player("Lone", null, 400, 64, 5);
        place(red, p(400, 0), Blocks.f_50715_);
                place(red, p(402, 0), Blocks.f_50081_);
        place(red, p(403, 0), Blocks.f_50082_.m_49966_().m_61124_(WallTorchBlock.f_58119_, Direction.EAST));
        place(loner, p(404, 0), Blocks.f_50081_);
        // The composter placed by the Red player is recorded as a FARMER job and its block is
        // tagged Red.
        assertEquals(KeeperProfession.FARMER, data().jobAt(p(400, 0)).orElseThrow().profession());
        assertEquals("Red", data().blockTeam(p(400, 0)).orElseThrow());
        // The Red player's torch becomes ModBlocks.RED_TORCH and the wall version keeps its EAST
        // facing; the teamless player's torch stays as placed.
        assertSame(ModBlocks.RED_TORCH.get(), block(p(402, 0)));
        assertSame(ModBlocks.RED_WALL_TORCH.get(), block(p(403, 0)));
        assertEquals(Direction.EAST, host.level.m_8055_(p(403, 0)).m_61143_(WallTorchBlock.f_58119_));
        assertSame(Blocks.f_50081_, block(p(404, 0)));

        // For each of the three blocks, the Red survival player's break is cancelled while the
        // creative teamless player's goes through.
        loner.creative = true;
        for (Block b : List.of(Blocks.f_50701_, Blocks.f_50080_, Blocks.f_50142_)) {
            assertFalse(breaks(b, red));
            assertTrue(breaks(b, loner));
        }

        host.level.m_7731_(p(399, 0), Blocks.f_50701_.m_49966_(), 3);
        host.level.m_7731_(new BlockPos(399, 65, 0), Blocks.f_50142_.m_49966_(), 3);
        // A blast of power 2.5 centred on the marker leaves the marker and the Blocks.f_50142_
        // above it, while the block one east reports m_60795_ true and its job entry is gone.
        host.level.m_254849_(null, 399.5, 64.5, 0.5, 2.5F, Level.ExplosionInteraction.TNT);
        assertSame(Blocks.f_50701_, block(p(399, 0)));
        assertSame(Blocks.f_50142_, block(new BlockPos(399, 65, 0)));
        assertTrue(host.level.m_8055_(p(400, 0)).m_60795_());
        assertTrue(data().jobAt(p(400, 0)).isEmpty());
    }

    static List<String> details(ServerPlayer player) {
        // Keeps only PortalDetailPacket messages sent to this player and turns each into its debug
        // text.
        return SimpleChannel.SENT.stream().filter(s -> s.target() == player && s.packet() instanceof PortalDetailPacket)
                .map(s -> ((PortalDetailPacket) s.packet()).debugText()).toList();
    }

    static boolean click(ServerPlayer player, int x) { return MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, p(x, 0), ItemStack.f_41583_)); }

    @Test
    void rightClickOnMarkerWithBothDebugFlagsSendsPortalDetail() {
        ServerPlayer player = host.player("Aud", "Green", 500, 64, 4);
        host.level.m_7731_(p(500, 0), Blocks.f_50701_.m_49966_(), 3);
        host.level.m_7731_(new BlockPos(500, 65, 0), ModBlocks.YELLOW_TORCH.get().m_49966_(), 3);
        EvteToConfig.debugOverlayEnabled = true;
        EvteToConfig.portalMouseDebugWindow = false;
        // With only one of the two debug flags on, the click on the marker is not cancelled.
        assertFalse(click(player, 500));
        EvteToConfig.portalMouseDebugWindow = true;
        // With both on, a click at 501, where this test set no marker, is not cancelled either,
        // and no detail is sent.
        assertFalse(click(player, 501));
        assertTrue(details(player).isEmpty());
        assertTrue(click(player, 500));
        // The detail names Yellow, the colour of the torch above the marker, not the clicking
        // player's team Green.
        assertTrue(details(player).get(0).startsWith("Portal 500,64,0 Claim:Yellow\nTeam Yellow "), details(player).get(0));
    }

    static CompoundTag entry(String team, BlockPos pos) {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Team", team);
        // The position is stored under Pos as pos.m_121878_().
        tag.m_128356_("Pos", pos.m_121878_());
        return tag;
    }

    static ListTag list(Tag tag) {
        ListTag list = new ListTag();
        list.add(tag);
        return list;
    }

    @Test
    void portalDataSurvivesSaveAndLoadWithLegacyAndRepeatedTeamEntries() {
        ServerLevel nether = host.server.getLevel(Level.f_46429_);
        KeeperPortalSavedData data = KeeperPortalSavedData.get(nether);
        UUID id = UUID.randomUUID();
        BlockPos job = p(10, 10), bed = p(11, 10), legacy = p(12, 10), bed2 = p(13, 10);
        data.addJob("Red", KeeperProfession.FARMER, job);
        data.addBed("Red", bed);
        data.addVillager("Red", id, KeeperProfession.FARMER);
        data.assignJob("Red", job, id);
        data.assignBed("Red", bed, id);
        host.server.saveAll();
        nether.m_8895_().reload();
        KeeperPortalSavedData loaded = KeeperPortalSavedData.get(nether);
        assertEquals(id, loaded.jobAt(job).orElseThrow().owner());
        assertEquals(id, loaded.bedAt(bed).orElseThrow().owner());
        assertEquals("Red", loaded.villagerTeam(id).orElseThrow());

        // A second Teams entry named red is appended, pointing at the existing job and carrying
        // its own Beds list with bed2.
        CompoundTag stored = nether.m_8895_().stored.get("evteto_portal_data"), again = entry("red", job);
        again.m_128365_("Beds", list(entry("", bed2)));
        stored.m_128437_("Teams", 10).add(again);
        // An old-style JobBlockTeams entry is added with a leading space in its team name.
        stored.m_128365_("JobBlockTeams", list(entry(" blue", legacy)));
        nether.m_8895_().reload();
        loaded = KeeperPortalSavedData.get(nether);
        // After reload the later red entry, read as Red, wins over the first one: its job and
        // villager are gone, and bed2 is tagged Red.
        assertTrue(loaded.jobAt(job).isEmpty());
        assertTrue(loaded.villagerTeam(id).isEmpty());
        assertEquals("Red", loaded.blockTeam(bed2).orElseThrow());
        // A leading space and lower case still load as Blue.
        assertEquals("Blue", loaded.legacyJobBlockTeam(legacy).orElseThrow());

        nether.m_7731_(legacy, Blocks.f_50622_.m_49966_(), 3);
        ServerPlayer visitor = new ServerPlayer(host.server, nether, "Visitor");
        visitor.m_6034_(12, 64, 12);
        host.server.m_6846_().placeNewPlayer(visitor);
        host.tick(1);
        // Once a Blocks.f_50622_ stands there and one tick passes with a player in that level, the
        // old record becomes a FLETCHER job tagged Blue.
        assertEquals(KeeperProfession.FLETCHER, loaded.jobAt(legacy).orElseThrow().profession());
        assertEquals("Blue", loaded.blockTeam(legacy).orElseThrow());
        host.server.saveAll();
        // With the record converted, saving no longer writes the JobBlockTeams key.
        assertFalse(nether.m_8895_().stored.get("evteto_portal_data").m_128441_("JobBlockTeams"));
    }
}
