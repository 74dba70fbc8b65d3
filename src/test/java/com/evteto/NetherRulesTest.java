/*
 * Drives portal, travel, spawn and villager rules by posting Forge events on
 * MinecraftForge.EVENT_BUS and checking whether a listener cancelled them, since post returns true
 * for a cancelled event. One TestHost server is shared by every test through static fields that
 * start fills once, so each test works at its own coordinates. The helpers ignite, portalSpawn and
 * travel each wrap one event and return its cancelled flag. piglinSpawnCancelled sets a block near
 * a fresh mob in the level held by nether and reads isSpawnCancelled from a FinalizeSpawn event.
 */
package com.evteto;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.monster.piglin.AbstractPiglin;
import net.minecraft.world.entity.npc.*;
import net.minecraft.world.item.*;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityTravelToDimensionEvent;
import net.minecraftforge.event.entity.living.*;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import org.junit.jupiter.api.*;

class NetherRulesTest {
    static TestHost host;
    /**
     * Level found by the key Level.f_46429_; travel uses the same key when toNether is true, and
     * piglinSpawnCancelled works here, not in host.level.
     */
    static ServerLevel nether;

    @BeforeAll
    static void start() {
        host = TestHost.server();
        nether = host.server.getLevel(Level.f_46429_);
    }

    /**
     * True when a listener cancelled this player's right-click with the item on the block.
     */
    static boolean ignite(ServerPlayer player, BlockPos obsidian, Item item) { return MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, obsidian, new ItemStack(item))); }

    /**
     * Posts a portal-spawn event in host.level at pos with the default state of Blocks.f_50142_;
     * true means the spawn was cancelled.
     */
    static boolean portalSpawn(BlockPos pos) { return MinecraftForge.EVENT_BUS.post(new BlockEvent.PortalSpawnEvent(host.level, pos, Blocks.f_50142_.m_49966_())); }

    static boolean travel(Entity entity, boolean toNether) { return MinecraftForge.EVENT_BUS.post(new EntityTravelToDimensionEvent(entity, toNether ? Level.f_46429_ : Level.f_46428_)); }

    /**
     * The block goes at x portalDy*10+1 and y 64+portalDy, the mob at x portalDy*10+0.5 and y 64,
     * so the block is one column east and portalDy rows above the mob's feet. For portalDy 1:
     * block (11, 65, 50), mob (10.5, 64, 50.5). The factor 10 keeps calls with different portalDy
     * apart, since blocks from earlier calls stay in the shared level.
     */
    static boolean piglinSpawnCancelled(int portalDy, MobSpawnType type, EntityType<? extends Mob> kind) {
        nether.m_7731_(new BlockPos(portalDy * 10 + 1, 64 + portalDy, 50), Blocks.f_50142_.m_49966_(), 3);
        Mob mob = kind.m_20615_(nether);
        mob.m_6034_(portalDy * 10 + 0.5, 64, 50.5);
        // The answer comes from isSpawnCancelled, a flag kept apart from the event's own
        // cancellation, so post's return value is not used.
        var event = new MobSpawnEvent.FinalizeSpawn(mob, nether, type);
        MinecraftForge.EVENT_BUS.post(event);
        return event.isSpawnCancelled();
    }

    @Test
    void disabledPortalsAllowOnlyCreativeIgnitionAndBlockNetherTravel() {
        ServerPlayer survivor = host.player("Surv", "Red", 0, 64, 2);
        ServerPlayer creator = host.player("Crea", "Red", 0, 64, 3);
        // Only this player is creative, so the same clicks and spawns can be compared between the
        // two.
        creator.creative = true;
        BlockPos obsidian = new BlockPos(0, 64, 0);
        host.level.m_7731_(obsidian, Blocks.f_50080_.m_49966_(), 3);
        // The survival player's click is refused, and a portal spawn above the block right after
        // it is refused as well.
        assertTrue(ignite(survivor, obsidian, Items.f_42409_));
        assertTrue(portalSpawn(obsidian.m_7494_()));
        // The creative click passes and the spawn that follows at the same spot is allowed, so the
        // spawn is tied to that click.
        assertFalse(ignite(creator, obsidian, Items.f_42409_));
        assertFalse(portalSpawn(obsidian.m_7494_()));
        assertTrue(travel(survivor, true));
        // portalDy -2 puts the block two rows below the mob's feet; this structure spawn is
        // cancelled.
        assertTrue(piglinSpawnCancelled(-2, MobSpawnType.STRUCTURE, EntityType.f_20531_));
    }

    @Test
    void creativeIgnitionCountsOnceOnlyInItsTickAndWithinFourBlocks() {
        ServerPlayer creator = host.player("Crea2", "Blue", 100, 64, 3);
        creator.creative = true;
        BlockPos obsidian = new BlockPos(100, 64, 0);
        host.level.m_7731_(obsidian, Blocks.f_50080_.m_49966_(), 3);
        // The result of this click is not asserted; the spawns below show what it allowed.
        ignite(creator, obsidian, Items.f_42613_);
        // Offset (4, 0, 1) lies just past four blocks and is refused, while (0, 4, 0), exactly
        // four straight up, is allowed.
        assertTrue(portalSpawn(obsidian.m_7918_(4, 0, 1)));
        assertFalse(portalSpawn(obsidian.m_7918_(0, 4, 0)));
        // That click's one spawn is already used, so the next spawn is refused.
        assertTrue(portalSpawn(obsidian.m_7494_()));
        ignite(creator, obsidian, Items.f_42409_);
        // A click followed by one tick no longer allows a spawn, so it only counts within its own
        // tick.
        host.tick(1);
        assertTrue(portalSpawn(obsidian.m_7494_()));
    }

    @Test
    void netherTravelRulesFollowConfigButPiglinsStayBlocked() {
        ServerPlayer player = host.player("Trav", "Green", 200, 64, 0);
        // Built directly in the level held by nether and added through the player list, so travel
        // can be tested from that side.
        ServerPlayer inNether = new ServerPlayer(host.server, nether, "NetherTrav");
        host.server.m_6846_().placeNewPlayer(inNether);
        // AbstractPiglin is abstract, so an empty anonymous subclass with a hand-built EntityType
        // is used.
        AbstractPiglin piglin = new AbstractPiglin(new EntityType<>("piglin", null, 0.6F, 1.95F), host.level) { };
        // Before the flag is set, travel toward Level.f_46428_ is allowed from host.level but
        // cancelled for the player already in nether.
        assertFalse(travel(player, false));
        assertTrue(travel(inNether, false));
        // Static config shared by every test; the finally block puts it back to false even when an
        // assertion fails.
        EvteToConfig.netherPortalEnabled = true;
        try {
            // With the flag on, both players may travel in the directions tested, the piglin is
            // still refused, and a portal spawn passes with no click before it.
            assertFalse(travel(player, true));
            assertFalse(travel(inNether, false));
            assertTrue(travel(piglin, true));
            assertFalse(portalSpawn(new BlockPos(200, 65, 0)));
        } finally {
            EvteToConfig.netherPortalEnabled = false;
        }
    }

    @Test
    void onlyZombifiedPiglinStructureSpawnsBesidePortalsAreCancelled() {
        // Of the STRUCTURE cases, portalDy 1 and -2 (from the first test) are cancelled while 2
        // and -3 are not.
        assertTrue(piglinSpawnCancelled(1, MobSpawnType.STRUCTURE, EntityType.f_20531_));
        assertFalse(piglinSpawnCancelled(2, MobSpawnType.STRUCTURE, EntityType.f_20531_));
        assertFalse(piglinSpawnCancelled(-3, MobSpawnType.STRUCTURE, EntityType.f_20531_));
        // A NATURAL spawn is allowed, so the spawn type is part of the rule.
        assertFalse(piglinSpawnCancelled(0, MobSpawnType.NATURAL, EntityType.f_20531_));
        // A ZOMBIE is allowed, so the entity type is checked as well.
        assertFalse(piglinSpawnCancelled(-1, MobSpawnType.STRUCTURE, EntityType.ZOMBIE));
    }

    @Test
    void villagerConversionAndBreedingAreCancelled() {
        Villager a = host.villager(VillagerProfession.NONE, 1, null, 300, 64, 0);
        Villager b = host.villager(VillagerProfession.NONE, 1, null, 301, 64, 0);
        // A villager's conversion and its breeding are both cancelled, while a zombie's conversion
        // passes.
        assertTrue(MinecraftForge.EVENT_BUS.post(new LivingConversionEvent.Pre(a)));
        assertTrue(MinecraftForge.EVENT_BUS.post(new BabyEntitySpawnEvent(a, b, EntityType.f_20492_.m_20615_(host.level))));
        assertFalse(MinecraftForge.EVENT_BUS.post(new LivingConversionEvent.Pre(EntityType.ZOMBIE.m_20615_(host.level))));
    }
}
