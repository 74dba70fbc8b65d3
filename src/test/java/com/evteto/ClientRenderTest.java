/*
 * Client-side tests for how the mod draws villagers, blocks and screens. They cover held items and
 * attack swings, the overlay above villagers, block debug labels, the trade screen's mood panel
 * and insult button, the portal detail HUD and a client debug command. A client TestHost is
 * started once, with the player Dev in team Blue. Most tests move Dev to a fresh spot first. The
 * item renderer and font record their draw calls, and the tests read back which items, texts,
 * fills and render types were used.
 */
package com.evteto;

import static net.minecraft.world.entity.npc.VillagerProfession.*;
import static org.junit.jupiter.api.Assertions.*;

import com.evteto.client.*;
import com.evteto.network.ModNetworking;
import com.evteto.registry.*;
import com.evteto.villager.KeeperVillagerData;
import com.mojang.blaze3d.vertex.PoseStack;
import java.io.*;
import java.util.*;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.*;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.MerchantScreen;
import net.minecraft.client.particle.FlameParticle;
import net.minecraft.client.renderer.*;
import net.minecraft.client.renderer.MultiBufferSource.BufferSource;
import net.minecraft.client.renderer.entity.VillagerRenderer;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.*;
import net.minecraft.world.level.block.*;
import net.minecraftforge.client.event.*;
import net.minecraftforge.client.event.RenderLevelStageEvent.Stage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import org.joml.Matrix4f;
import org.junit.jupiter.api.*;

class ClientRenderTest {
    static TestHost host;
    static Minecraft mc;
    static ServerPlayer dev;

    @BeforeAll
    static void start() {
        host = TestHost.client();
        mc = Minecraft.m_91087_();
        dev = host.server.m_6846_().m_11314_().get(0);
        // Blue decides who counts as a friend in the overlay test: a Blue villager shows a mood
        // icon and a Red one shows a level badge.
        host.joinTeam("Dev", "Blue");
    }

    static VillagerRenderer renderer() {
        return (VillagerRenderer) mc.m_91290_().renderers.get(EntityType.f_20492_);
    }

    /**
     * render clears the draw lists before each call, so what the tests read back comes from that
     * one villager only.
     */
    static BufferSource render(Villager v, float partialTick) {
        BufferSource buffers = new BufferSource();
        PoseStack pose = new PoseStack();
        mc.m_91291_().draws.clear();
        mc.f_91062_.drawn.clear();
        renderer().render(v, partialTick, pose, buffers, 0xF000F0);
        // The pose stack must be back at depth one after rendering, so every push the renderer
        // made has to be popped.
        assertEquals(1, pose.depth());
        return buffers;
    }

    static Matrix4f itemPose(Villager v) {
        render(v, 0);
        // Takes the pose of the first item drawn, so the villager must draw at least one item.
        return mc.m_91291_().draws.get(0).pose();
    }

    static List<String> texts() {
        return mc.f_91062_.drawn.stream().map(Font.Text::text).toList();
    }

    static void post(net.minecraftforge.eventbus.api.Event event) {
        MinecraftForge.EVENT_BUS.post(event);
    }

    static void moveDev(int x, int z) {
        dev.m_6034_(x, 64, z);
        host.tick(1);
    }

    /**
     * The high_res item property reads 1 when enableHighRes is on and 0 when it is off, for all
     * three items. All eight torch and wall torch blocks share one render layer. Each flame
     * particle provider holds sprites of its own particle type. The villager renderer ends up with
     * 10 layers.
     */
    @Test
    void clientSetupRegistersHighResPropertyCutoutTorchesFlamesAndLayers() {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("evteto", "high_res");
        for (boolean on : new boolean[] {false, true}) {
            EvteToConfig.enableHighRes = on;
            for (var item : List.of(ModItems.KEEPER_GLOVE, ModItems.RALLY_FLAG, ModItems.BROKEN_FLAG))
                assertEquals(on ? 1F : 0F, ItemProperties.PROPERTIES.get(item.get()).get(id).call(new ItemStack(item.get()), null, null, 0));
        }
        for (var b : List.of(ModBlocks.GREEN_TORCH, ModBlocks.GREEN_WALL_TORCH, ModBlocks.BLUE_TORCH, ModBlocks.BLUE_WALL_TORCH,
                ModBlocks.RED_TORCH, ModBlocks.RED_WALL_TORCH, ModBlocks.YELLOW_TORCH, ModBlocks.YELLOW_WALL_TORCH))
            assertEquals(RenderType.m_110463_(), ItemBlockRenderTypes.RENDER_LAYERS.get(b.get()));
        for (var p : List.of(ModParticles.GREEN_FLAME, ModParticles.BLUE_FLAME, ModParticles.RED_FLAME, ModParticles.YELLOW_FLAME))
            assertSame(p.get(), ((FlameParticle.Provider) mc.particleProviders.get(p.get())).sprites.type());
        assertEquals(10, renderer().layers.size());
    }

    @Test
    void eachProfessionDrawsItsItemAndOthersNothing() {
        var items = Map.of(f_35590_, Items.f_42387_, f_35592_, Items.f_42717_, f_35599_, Items.f_42386_, f_35586_, Items.f_42740_,
                f_35598_, Items.f_42000_, f_35591_, Items.f_42713_, f_35595_, Items.f_41996_, f_35593_, Items.f_42425_,
                f_35588_, Items.f_42411_, f_35594_, Items.f_42517_);
        int x = 1000;
        for (var e : items.entrySet()) {
            Villager v = host.villager(e.getKey(), 1, null, x += 5, 64, 1000);
            render(v, 0);
            assertEquals(1, mc.m_91291_().draws.size());
            assertSame(e.getValue(), mc.m_91291_().draws.get(0).stack().m_41720_());
        }
        render(host.villager(f_35589_, 1, null, 1000, 64, 1010), 0);
        assertTrue(mc.m_91291_().draws.isEmpty());
    }

    /**
     * After the chop and push packets, the held item's pose differs from idle two ticks in. Two
     * ticks later, four in total, it matches idle again.
     */
    @Test
    void attackPacketsSwingTheHeldItemUntilFourTicksPass() {
        Villager farmer = host.villager(f_35590_, 1, null, 2000, 64, 2000);
        Villager armorer = host.villager(f_35586_, 1, null, 2000, 64, 2010);
        Matrix4f idleHoe = itemPose(farmer), idleShield = itemPose(armorer);
        ModNetworking.sendChopAttackAnimation(farmer);
        ModNetworking.sendPushAttackAnimation(armorer);
        host.tick(2);
        assertNotEquals(idleHoe, itemPose(farmer));
        assertNotEquals(idleShield, itemPose(armorer));
        host.tick(2);
        assertEquals(idleHoe, itemPose(farmer));
        assertEquals(idleShield, itemPose(armorer));
    }

    /**
     * First prunes both animation states at the same time point, then checks that the chop and
     * push states report the same progress.
     */
    static void progress(Villager v, long pruneAt, float partialTick, float expected) {
        FarmerHoeAnimationState.pruneOldEntries(pruneAt);
        PushAnimationState.pruneOldEntries(pruneAt);
        assertEquals(expected, FarmerHoeAnimationState.getAttackProgress(v, partialTick));
        assertEquals(expected, PushAnimationState.getAttackProgress(v, partialTick));
    }

    /**
     * Progress is elapsed ticks over four. Two ticks plus a partial tick of 0.5 gives 2.5 / 4 =
     * 0.625. Pruning at start + 16 keeps the entry (2 / 4 = 0.5), but at start + 17 it is dropped
     * and progress is 0. For a new swing, a partial tick of 1 gives 0.25 and 4 gives 0. A later
     * call with partial tick 1 still returns 0, so a finished swing does not come back.
     */
    @Test
    void swingProgressRunsOverFourTicksAndOldEntriesArePruned() {
        Villager v = host.villager(NONE, 1, null, 3000, 64, 3000);
        long start = host.level.m_46467_();
        ModNetworking.sendChopAttackAnimation(v);
        ModNetworking.sendPushAttackAnimation(v);
        host.tick(2);
        progress(v, start, 0.5F, 0.625F);
        progress(v, start + 16, 0, 0.5F);
        progress(v, start + 17, 0, 0);
        ModNetworking.sendChopAttackAnimation(v);
        ModNetworking.sendPushAttackAnimation(v);
        progress(v, start, 1, 0.25F);
        progress(v, start, 4, 0);
        progress(v, start, 1, 0);
    }

    /**
     * Dev is Blue. The Blue farmer 2 blocks away gets the happy mood texture, and the Red level-3
     * farmer 30 blocks away gets a "gui" badge showing "3". Both draw the ten-dash health bar.
     * With villagerDebugView also on, the third and fourth texts give the profession, team and
     * order.
     */
    @Test
    void overlayShowsMoodIconForOwnTeamLevelBadgeForEnemyAndDebugLinesWithBothFlags() {
        moveDev(4000, 4000);
        EvteToConfig.debugOverlayEnabled = true;
        EvteToConfig.villagerDebugView = false;
        Villager friend = host.villager(f_35590_, 1, "Blue", 4002, 64, 4000);
        Villager enemy = host.villager(f_35590_, 3, "Red", 4000, 64, 4030);
        ModNetworking.sendVillagerDebug(friend);
        ModNetworking.sendVillagerDebug(enemy);
        BufferSource buffers = render(friend, 0);
        assertEquals(new RenderType("entity_translucent", ResourceLocation.fromNamespaceAndPath("evteto", "textures/gui/mood/happy.png")),
                buffers.buffers.get(0).renderType);
        assertEquals(List.of("----------", ""), texts());
        assertEquals("gui", render(enemy, 0).buffers.get(0).renderType.name());
        assertEquals(List.of("3", "----------", ""), texts());
        EvteToConfig.villagerDebugView = true;
        render(friend, 0);
        assertEquals(List.of("P:farmer K:- Team:Blue", "Order:none"), texts().subList(2, 4));
    }

    /**
     * The two strings share ten dashes. Full health gives 10 and 0. Health 7 of 20 is 3.5 of ten,
     * shown as 4 and 6. The villager 48 blocks away still draws, while the one at 49 does not. A
     * villager never synced draws nothing. Synced data lasts 100 ticks and is gone one tick later.
     */
    @Test
    void overlaySkipsFarUnsyncedOrStaleVillagersAndRoundsHealthDashes() {
        moveDev(5000, 5000);
        EvteToConfig.villagerDebugView = false;
        Villager noTeam = host.villager(NONE, 1, null, 5000, 64, 5048);
        Villager far = host.villager(NONE, 1, null, 5000, 64, 4951);
        noTeam.m_21153_(7);
        ModNetworking.sendVillagerDebug(noTeam);
        ModNetworking.sendVillagerDebug(far);
        assertEquals("entity_translucent", render(noTeam, 0).buffers.get(0).renderType.name());
        assertEquals(List.of("----", "------"), texts());
        assertTrue(render(far, 0).buffers.isEmpty());
        assertTrue(render(host.villager(NONE, 1, null, 5000, 64, 5002), 0).buffers.isEmpty());
        host.tick(100);
        assertFalse(render(noTeam, 0).buffers.isEmpty());
        host.tick(1);
        assertTrue(render(noTeam, 0).buffers.isEmpty());
    }

    /**
     * Clears the font's list and then posts a level render event for the given stage, so only that
     * stage's labels come back.
     */
    static List<String> labels(Stage stage) {
        mc.f_91062_.drawn.clear();
        post(new RenderLevelStageEvent(stage, new PoseStack()));
        return texts();
    }

    /**
     * Labels are drawn only at AFTER_TRANSLUCENT_BLOCKS. Each block gets a name line and an ID
     * line, and the portal also gets its message, in colour 0xFFFF3333. The job block 17 blocks
     * away is left out. All labels end a single buffer batch. The portal message lasts 600 ticks
     * and is gone at 601. Turning blockDebugView off hides every label.
     */
    @Test
    void blockDebugLabelsNamePortalsTorchesBedsAndJobBlocksInRange() {
        moveDev(6000, 6000);
        Block[] blocks = {Blocks.f_50701_, ModBlocks.BLUE_TORCH.get(), Blocks.f_50081_, Blocks.WHITE_BED, Blocks.f_50715_};
        for (int i = 0; i < blocks.length; i++)
            host.level.m_7731_(new BlockPos(6003 + i, 64, 6000), blocks[i].m_49966_(), 3);
        host.level.m_7731_(new BlockPos(6017, 64, 6000), Blocks.f_50715_.m_49966_(), 3);
        ModNetworking.sendPortalDebug(host.level, new BlockPos(6003, 64, 6000), "Team NOT EQUAL");
        EvteToConfig.debugOverlayEnabled = true;
        EvteToConfig.blockDebugView = true;
        int batches = mc.m_91269_().m_110104_().batchesEnded;
        assertTrue(labels(Stage.AFTER_SOLID_BLOCKS).isEmpty());
        assertEquals(List.of("Portal", "ID:6003,64,6000", "Team NOT EQUAL", "Torch:Blue", "ID:6004,64,6000", "Torch:Green",
                "ID:6005,64,6000", "Bed", "ID:6006,64,6000", "farmer job", "ID:6007,64,6000"), labels(Stage.AFTER_TRANSLUCENT_BLOCKS));
        assertEquals(0xFFFF3333, mc.f_91062_.drawn.get(2).color());
        assertEquals(batches + 1, mc.m_91269_().m_110104_().batchesEnded);
        host.tick(600);
        assertTrue(labels(Stage.AFTER_TRANSLUCENT_BLOCKS).contains("Team NOT EQUAL"));
        host.tick(1);
        assertFalse(labels(Stage.AFTER_TRANSLUCENT_BLOCKS).contains("Team NOT EQUAL"));
        EvteToConfig.blockDebugView = false;
        assertTrue(labels(Stage.AFTER_TRANSLUCENT_BLOCKS).isEmpty());
    }

    /**
     * The interact event is posted before the screen's init event, so the clicked villager is
     * known when the init handler runs.
     */
    static MerchantScreen openTrade(Villager clicked) {
        post(new PlayerInteractEvent.EntityInteract(mc.f_91074_, clicked, ItemStack.f_41583_));
        MerchantScreen screen = new MerchantScreen(clicked, 480, 270);
        mc.f_91080_ = screen;
        post(new ScreenEvent.Init.Post(screen));
        return screen;
    }

    static GuiGraphics draw(MerchantScreen screen) {
        GuiGraphics g = new GuiGraphics(480);
        post(new ScreenEvent.Render.Post(screen, g));
        return g;
    }

    static List<String> texts(GuiGraphics g) {
        return g.texts.stream().map(GuiGraphics.Text::text).toList();
    }

    /**
     * The button is centred on the 480-wide screen: (480 - 110) / 2 = 185. The panel shows health,
     * mood and the next line, plus a 2x penalty for the missing bed and the missing job block. One
     * press plays 4 of the two sounds over 30 ticks and drains happiness to 0.
     */
    @Test
    void tradeScreenShowsMoodPanelAndInsultButtonDrainsHappiness() {
        moveDev(100, 100);
        Villager v = host.villager(f_35590_, 1, null, 102, 64, 100);
        v.setTradingPlayer(dev);
        ModNetworking.sendVillagerDebug(v);
        MerchantScreen screen = openTrade(v);
        Button button = (Button) screen.children.get(0);
        assertEquals("Insult Villager", button.message.getString());
        assertEquals(List.of(185, 222, 110, 20), List.of(button.x, button.y, button.width, button.height));
        List<String> lines = texts(draw(screen));
        assertTrue(lines.get(0).startsWith("Health: 20/20   Mood: 100/100 Happy Next: "), lines.get(0));
        assertEquals(List.of("Missing Bed: 2x Penalty.", "Missing Job Block: 2x Penalty."), lines.subList(1, 3));
        var sounds = host.level.sounds;
        int before = sounds.size();
        button.press();
        host.tick(30);
        assertEquals(4, sounds.subList(before, sounds.size()).stream()
                .filter(s -> s.sound() == SoundEvents.f_12503_ || s.sound() == SoundEvents.f_12507_).count());
        assertEquals(0, KeeperVillagerData.getHappiness(v));
    }

    /**
     * Once the clicked villager is removed, a fresh init adds no button. The panel then uses the
     * nearby synced villager, whose mood is "not tracked". The fill's 136 and 344 sit the same
     * distance from the two sides of a 480-wide screen.
     */
    @Test
    void withClickedVillagerGoneNoButtonAndPanelFallsBackToNearestSyncedVillager() {
        moveDev(200, 200);
        Villager gone = host.villager(f_35590_, 1, null, 201, 64, 200);
        Villager near = host.villager(NONE, 1, null, 203, 64, 200);
        ModNetworking.sendVillagerDebug(near);
        MerchantScreen screen = openTrade(gone);
        gone.m_146870_();
        screen.children.clear();
        post(new ScreenEvent.Init.Post(screen));
        assertTrue(screen.children.isEmpty());
        GuiGraphics g = draw(screen);
        assertEquals(List.of("Health: 20/20   Mood: not tracked"), texts(g));
        assertEquals(new GuiGraphics.Fill(136, 1, 344, 14, 0xFFC6C6C6), g.fills.get(0));
    }

    static GuiGraphics hud(int width) {
        GuiGraphics g = new GuiGraphics(width);
        post(new RenderGuiEvent.Post(g));
        return g;
    }

    /**
     * Two lines are drawn 10 pixels apart. The line holding "NOT EQUAL" is in 0xAA0000 and the
     * other is in 0x3E3E3E. The detail stays up for 200 ticks and is gone one tick later.
     */
    @Test
    void hudShowsPortalDetailFromServerUntilItGoesStale() {
        EvteToConfig.debugOverlayEnabled = true;
        EvteToConfig.portalMouseDebugWindow = true;
        ModNetworking.sendPortalDetail(dev, "Portal 1,2,3\nteam NOT EQUAL");
        GuiGraphics g = hud(320);
        assertEquals(List.of(new GuiGraphics.Fill(8, 8, 102, 34, 0xEEC6C6C6)), g.fills);
        assertEquals(List.of(new GuiGraphics.Text("Portal 1,2,3", 13, 11, 0x3E3E3E, false),
                new GuiGraphics.Text("team NOT EQUAL", 13, 21, 0xAA0000, false)), g.texts);
        host.tick(200);
        assertEquals(2, hud(320).texts.size());
        host.tick(1);
        assertTrue(hud(320).fills.isEmpty());
    }

    /**
     * With the window flag off, nothing is drawn. With it on, 30 long lines are cut to 26. The box
     * height is 10 per line plus 6: 26 for two lines (8 to 34) and 266 for 26 lines (8 to 274).
     * Its right edge stops at 92, which is 8 short of the 100-wide screen.
     */
    @Test
    void portalDetailKeepsTwentySixLinesWithinScreenAndNeedsWindowFlag() {
        EvteToConfig.debugOverlayEnabled = true;
        EvteToConfig.portalMouseDebugWindow = false;
        ModNetworking.sendPortalDetail(dev, ("x".repeat(60) + "\n").repeat(30));
        assertTrue(hud(100).fills.isEmpty());
        EvteToConfig.portalMouseDebugWindow = true;
        GuiGraphics g = hud(100);
        assertEquals(26, g.texts.size());
        assertEquals(new GuiGraphics.Fill(8, 8, 92, 274, 0xEEC6C6C6), g.fills.get(0));
    }

    /**
     * The command returns 1 and puts the same report in chat and on stderr. The report includes
     * the level-2 synced villager with its mood icon texture, the unsynced one marked MISSING, and
     * the removed but synced one as stale cache. System.err is restored in finally so that later
     * output reaches the real stream.
     */
    @Test
    void clientDebugCommandReportsNearbyVillagersInChatAndLog() {
        moveDev(300, 300);
        Villager synced = host.villager(f_35590_, 2, null, 302, 64, 300);
        Villager unsynced = host.villager(NONE, 1, null, 304, 64, 300);
        Villager removed = host.villager(NONE, 1, null, 306, 64, 300);
        ModNetworking.sendVillagerDebug(synced);
        ModNetworking.sendVillagerDebug(removed);
        removed.m_146870_();
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            assertEquals(1, Minecraft.runClientCommand("/keeper_client_debug mood_icons"));
        } finally {
            System.setErr(err);
        }
        var chat = mc.f_91074_.systemMessages;
        String report = chat.get(chat.size() - 1).getString();
        assertTrue(report.startsWith("Keeper mood icon client diagnostic:\nCLIENT player=Dev "), report);
        assertTrue(log.toString().contains(report), log.toString());
        assertTrue(report.contains("\nCLIENT_MODS evteto=1.0.0 "), report);
        assertTrue(line(report, "CLIENT_VILLAGER entityId=" + synced.m_19879_() + " ").contains(
                " level=2 renderChoice=MOOD_ICON texture=evteto:textures/gui/mood/happy.png texturePresent=true "), report);
        assertTrue(line(report, "CLIENT_VILLAGER entityId=" + unsynced.m_19879_() + " ").endsWith("debugState=MISSING"), report);
        assertTrue(report.contains("CLIENT_STALE_CACHE entityId=" + removed.m_19879_() + " "), report);
    }

    /**
     * Returns an empty string when no line matches, so a missing line fails the following check
     * instead of throwing.
     */
    static String line(String report, String prefix) {
        return report.lines().filter(l -> l.startsWith(prefix)).findFirst().orElse("");
    }
}
