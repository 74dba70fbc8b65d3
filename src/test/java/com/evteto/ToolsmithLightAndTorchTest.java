/*
 * Checks the light that villagers made by toolsmith() carry, and the smoke and coloured flame of
 * the four team torches, on one dedicated-server TestHost. The light tests each use their own
 * block column (x 0, 20, 40, 60, 80 at z 0), spawn villagers at y 64, and run the server for a few
 * ticks. They then read the block above the head at y 65 and at the feet at y 64. The light level
 * is changed through the keeper_config command. The torch test calls each torch block's method
 * directly and reads the particles the level recorded.
 */
package com.evteto;

import static org.junit.jupiter.api.Assertions.*;

import com.evteto.registry.ModBlocks;
import com.evteto.registry.ModParticles;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LightBlock;
import net.minecraft.world.level.block.WallTorchBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ToolsmithLightAndTorchTest {
    /**
     * Started once for the whole class and shared by every test, so each test works in its own x
     * column to keep its blocks apart from the others.
     */
    static TestHost host;

    @BeforeAll
    static void start() {
        host = TestHost.server();
    }

    static Villager toolsmith(int x) {
        // Stands the villager at the centre of column x (x + 0.5, z 0.5) at y 64, so the
        // assertions look for light at (x, 65, 0) above it and at (x, 64, 0) at its feet.
        return host.villager(VillagerProfession.f_35598_, 1, null, x + 0.5, 64, 0.5);
    }

    static BlockState at(int x, int y) {
        return host.level.m_8055_(new BlockPos(x, y, 0));
    }

    static boolean lit(int x, int y) {
        return at(x, y).m_60713_(Blocks.f_152480_);
    }

    static void kill(Villager villager) {
        villager.m_6469_(host.level.m_269111_().m_287172_(), 1000);
    }

    static void config(String key, int value) {
        // Any result other than 1 fails the test here, so a rejected key or value shows up at once
        // rather than as a wrong light later.
        assertEquals(1, host.server.getCommands().performPrefixedCommand(host.server.createCommandSourceStack(),
                "keeper_config set " + key + " " + value));
    }

    @Test
    void toolsmithCarriesLightAsItWalksAndClearsItOnDeath() {
        Villager villager = toolsmith(0);
        host.villager(VillagerProfession.f_35590_, 1, null, 3.5, 64, 0.5);
        host.tick(5);
        // Five ticks cover at least one refresh. 14 is the value the relevelling test sets back at
        // its end, so this holds whatever order JUnit runs the tests in.
        assertEquals(14, at(0, 65).m_61143_(LightBlock.f_153657_));
        assertFalse(lit(3, 65) || lit(3, 64), "only toolsmiths carry light");
        villager.m_6034_(1.5, 64, 0.5);
        host.tick(5);
        assertTrue(lit(1, 65));
        assertFalse(lit(0, 65));
        kill(villager);
        // No tick runs between the 1000-damage hit and this check, so the light has to be removed
        // as part of the death itself.
        assertFalse(lit(1, 65));
    }

    @Test
    void lightGoesToFeetWhenHeadIsBlockedAndNeverOverSolidBlocks() {
        Villager villager = toolsmith(20);
        host.level.m_7731_(new BlockPos(20, 65, 0), Blocks.f_50080_.m_49966_(), 3);
        host.tick(5);
        // With the head block at (20, 65, 0) filled, the light must be found at the feet block
        // instead.
        assertTrue(lit(20, 64));
        host.level.m_7731_(new BlockPos(20, 64, 0), Blocks.f_50080_.m_49966_(), 3);
        host.tick(5);
        // Once the feet block is filled too, neither placed block may be replaced by light.
        assertTrue(at(20, 64).m_60713_(Blocks.f_50080_) && at(20, 65).m_60713_(Blocks.f_50080_));
        villager.m_146870_();
    }

    @Test
    void lightRefreshesOnlyOnIntervalTicksAndIsRestoredAndRelevelled() {
        toolsmith(40);
        // Ticks one at a time until the next tick lands on a game time that is a multiple of 5,
        // asserting no light appears meanwhile. For example, from time 12 it ticks to 13 and 14,
        // stops, and the next tick reaches 15.
        while ((host.level.m_46467_() + 1) % 5 != 0) {
            host.tick(1);
            assertFalse(lit(40, 65));
        }
        host.tick(1);
        assertTrue(lit(40, 65));
        // The light is taken away by hand before the setting changes, so the next interval refresh
        // must both put it back and use level 7.
        host.level.m_7471_(new BlockPos(40, 65, 0), false);
        config("toolsmithTorchLightLevel", 7);
        host.tick(5);
        assertEquals(7, at(40, 65).m_61143_(LightBlock.f_153657_));
        config("toolsmithTorchLightLevel", 0);
        // Game time is a multiple of 5 at this point, so this single tick is not an interval tick.
        // Level 0 is expected to clear the light without waiting for one.
        host.tick(1);
        assertFalse(lit(40, 65));
        config("toolsmithTorchLightLevel", 14);
    }

    @Test
    void sharedLightStaysWhileAnotherToolsmithUsesItAndLeavingTheServerClearsIt() {
        Villager first = toolsmith(60);
        // Both villagers stand in the same column, so they share the one light at (60, 65, 0).
        Villager second = toolsmith(60);
        host.tick(5);
        kill(first);
        assertTrue(lit(60, 65));
        // Posts the leave-level event by hand, with a ClientLevel wrapped around the server level,
        // before the villager is discarded. The light must be gone afterwards.
        MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(second, new ClientLevel(host.level)));
        second.m_146870_();
        assertFalse(lit(60, 65));
    }

    @Test
    void blockPlacedOverOldLightIsKeptWhenLightMoves() {
        Villager villager = toolsmith(80);
        host.tick(5);
        // Puts a block where the light was. The next refresh must move the light to the feet and
        // keep the block.
        host.level.m_7731_(new BlockPos(80, 65, 0), Blocks.f_50080_.m_49966_(), 3);
        host.tick(5);
        assertTrue(at(80, 65).m_60713_(Blocks.f_50080_));
        assertTrue(lit(80, 64));
        villager.m_146870_();
    }

    @Test
    void teamTorchesEmitSmokeAndTheirColouredFlame() {
        // Each row holds the standing torch, the wall torch, and the flame particle type both are
        // expected to emit.
        List<List<Supplier<?>>> torches = List.of(
                List.of(ModBlocks.GREEN_TORCH, ModBlocks.GREEN_WALL_TORCH, ModParticles.GREEN_FLAME),
                List.of(ModBlocks.BLUE_TORCH, ModBlocks.BLUE_WALL_TORCH, ModParticles.BLUE_FLAME),
                List.of(ModBlocks.RED_TORCH, ModBlocks.RED_WALL_TORCH, ModParticles.RED_FLAME),
                List.of(ModBlocks.YELLOW_TORCH, ModBlocks.YELLOW_WALL_TORCH, ModParticles.YELLOW_FLAME));
        Level level = host.level;
        BlockPos pos = new BlockPos(10, 70, 20);
        for (List<Supplier<?>> torch : torches) {
            Block standing = (Block) torch.get(0).get();
            Block wall = (Block) torch.get(1).get();
            // The level records emitted particles in this list; clearing it makes each colour's
            // count start at zero.
            level.particles.clear();
            standing.m_214162_(standing.m_49966_(), level, pos, level.f_46441_);
            wall.m_214162_(wall.m_49966_().m_61124_(WallTorchBlock.f_58119_, Direction.NORTH), level, pos, level.f_46441_);
            wall.m_214162_(wall.m_49966_().m_61124_(WallTorchBlock.f_58119_, Direction.EAST), level, pos, level.f_46441_);
            // Three torch calls emit two particles each, smoke at even indexes and then the colour
            // flame, so particle i comes from call i / 2. The standing torch puts them at the
            // block centre, 0.7 up. The north-facing wall torch puts them at 0.92 up with z
            // shifted by +0.27, and the east-facing one at 0.92 up with x shifted by -0.27.
            double[][] expected = {{10.5, 70.7, 20.5}, {10.5, 70.92, 20.77}, {10.23, 70.92, 20.5}};
            assertEquals(6, level.particles.size());
            for (int i = 0; i < 6; i++) {
                Level.Particle p = level.particles.get(i);
                assertArrayEquals(expected[i / 2], new double[] {p.x(), p.y(), p.z()}, 1e-9);
                assertSame(i % 2 == 0 ? ParticleTypes.f_123762_ : torch.get(2).get(), p.type());
            }
        }
    }
}
