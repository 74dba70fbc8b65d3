/*
 * Draws client-side debug aids for keeper villagers and for marked blocks near the player, from
 * data held in ClientVillagerDebugState and ClientPortalDebugState. After each villager entity
 * renders, it draws either a team level badge or a mood icon, plus a health bar, and can add a
 * block of text lines when the debug config flags are on. While a MerchantScreen is open, a status
 * panel is drawn above it for the villager most recently clicked, or else for the nearest villager
 * with debug data. A world pass labels portal, torch, bed and job blocks in a box around the
 * player, and a GUI pass draws a portal detail window. Static counters record how many overlay
 * draws each entity received per game tick.
 */
package com.evteto.client;

import com.evteto.EvteToConfig;
import com.evteto.core.team.KeeperTeams;
import com.evteto.registry.ModBlocks;
import com.evteto.villager.KeeperMood;
import com.evteto.villager.KeeperProfession;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.MerchantScreen;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

@Mod.EventBusSubscriber(modid = "evteto", value = Dist.CLIENT)
public final class KeeperClientDebugEvents {
    /**
     * The limit is 48 blocks, kept squared (2304) so it can be compared to a squared distance with
     * no square root.
     */
    private static final double OVERHEAD_RENDER_DISTANCE_SQUARED = 48.0D * 48.0D;
    /**
     * Used only as the denominator in the merchant panel text, such as "73/100"; happiness is not
     * clamped to it here.
     */
    private static final int MAX_HAPPINESS = 100;
    /**
     * The overhead health bar is this many dashes wide, split into a healthy part and a missing
     * part.
     */
    private static final int BAR_SEGMENTS = 10;
    private static final ResourceLocation HAPPY_ICON = ResourceLocation.fromNamespaceAndPath("evteto", "textures/gui/mood/happy.png");
    private static final ResourceLocation SAD_ICON = ResourceLocation.fromNamespaceAndPath("evteto", "textures/gui/mood/sad.png");
    private static final ResourceLocation ANGRY_ICON = ResourceLocation.fromNamespaceAndPath("evteto", "textures/gui/mood/angry.png");
    /**
     * Running total of overlay draws since the class loaded; it is never reset.
     */
    private static long overlayRenderCalls;
    /**
     * Long.MIN_VALUE marks that no tick has been seen yet, so the first rollover does not publish
     * an empty snapshot.
     */
    private static long renderTick = Long.MIN_VALUE;
    /**
     * Mutable counts for the tick now in progress, keyed by entity id.
     */
    private static final Map<Integer, Integer> renderCountsThisTick = new HashMap<>();
    /**
     * Immutable snapshot of the previous tick's counts; it starts empty and is replaced, never
     * mutated.
     */
    private static Map<Integer, Integer> renderCountsLastTick = Map.of();
    private static long lastCompletedRenderTick = Long.MIN_VALUE;

    private KeeperClientDebugEvents() {
    }

    @SubscribeEvent
    public static void onRenderLivingPost(RenderLivingEvent.Post<?, ?> event) {
        // Entities that are not villagers get no overlay.
        if (!(event.getEntity() instanceof Villager villager)) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        // Nothing is drawn when there is no local player or when the options flag read here is
        // set.
        if (minecraft.f_91074_ == null || minecraft.f_91066_.f_92062_) {
            return;
        }
        // Villagers farther than 48 blocks are skipped before any debug lookup.
        if (minecraft.f_91074_.m_20280_(villager) > OVERHEAD_RENDER_DISTANCE_SQUARED) {
            return;
        }

        // Villagers with no debug data are neither drawn nor counted.
        Optional<ClientVillagerDebugState.DebugInfo> debugInfo = ClientVillagerDebugState.get(villager.m_19879_());
        if (debugInfo.isEmpty()) {
            return;
        }
        // The count is keyed by game time, so every frame within one tick adds to the same tick's
        // totals.
        recordOverlayRender(villager.m_19879_(), minecraft.f_91073_.m_46467_());
        renderOverheadDebug(event.getPoseStack(), event.getMultiBufferSource(), event.getPackedLight(), villager, debugInfo.get());
    }

    @SubscribeEvent
    public static void onScreenRenderPost(ScreenEvent.Render.Post event) {
        if (!(event.getScreen() instanceof MerchantScreen)) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null) {
            return;
        }

        // The villager remembered from the last interaction wins if it still resolves to a
        // Villager; only when it does not are villagers in the player's box grown by 8 searched,
        // keeping those with debug data and picking the smallest squared distance.
        Optional<Villager> villager = currentMerchantVillager(minecraft)
                .or(() -> minecraft.f_91073_.m_6443_(Villager.class, minecraft.f_91074_.m_20191_().m_82400_(8.0D),
                        candidate -> ClientVillagerDebugState.has(candidate.m_19879_())).stream()
                        .min(Comparator.comparingDouble(minecraft.f_91074_::m_20280_)));
        if (villager.isEmpty()) {
            return;
        }

        // If the remembered villager has no debug data, nothing is drawn; the nearest-villager
        // search is not used as a fallback here.
        Optional<ClientVillagerDebugState.DebugInfo> debugInfo = ClientVillagerDebugState.get(villager.get().m_19879_());
        if (debugInfo.isEmpty()) {
            return;
        }
        renderMerchantDebug(event.getGuiGraphics(), villager.get(), debugInfo.get());
    }

    @SubscribeEvent
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        // Both interaction events store the target's id so either kind of click updates the
        // remembered merchant; the id is never cleared in this class.
        if (!event.getLevel().m_5776_() || !(event.getTarget() instanceof Villager villager)) {
            return;
        }
        ClientVillagerDebugState.setCurrentMerchantVillagerId(villager.m_19879_());
    }

    @SubscribeEvent
    public static void onEntityInteractSpecific(PlayerInteractEvent.EntityInteractSpecific event) {
        if (!event.getLevel().m_5776_() || !(event.getTarget() instanceof Villager villager)) {
            return;
        }
        ClientVillagerDebugState.setCurrentMerchantVillagerId(villager.m_19879_());
    }

    /**
     * A stale id whose entity is gone, or is no longer a Villager, yields empty, which lets the
     * caller fall back to the nearby search.
     */
    private static Optional<Villager> currentMerchantVillager(Minecraft minecraft) {
        if (minecraft.f_91073_ == null) {
            return Optional.empty();
        }
        return ClientVillagerDebugState.getCurrentMerchantVillagerId()
                .map(minecraft.f_91073_::m_6815_)
                .filter(Villager.class::isInstance)
                .map(Villager.class::cast);
    }

    /**
     * Draws in two separate push/pop blocks: the badge or mood icon and the health bar always, and
     * the text lines only when both config flags are on. The scale of -0.025 makes 40 units one
     * block and negates y, so negative offsets move upward; -48 is 1.2 blocks above the anchor.
     */
    private static void renderOverheadDebug(PoseStack poseStack, MultiBufferSource bufferSource, int packedLight,
                                            Villager villager, ClientVillagerDebugState.DebugInfo debugInfo) {
        Minecraft minecraft = Minecraft.m_91087_();
        Font font = minecraft.f_91062_;
        // Health is rounded up for display, so 19.5 shows as 20.
        int health = (int) Math.ceil(villager.m_21223_());
        int maxHealth = (int) Math.ceil(villager.m_21233_());

        poseStack.m_85836_();
        poseStack.m_85837_(0.0D, villager.m_20206_() + 0.15D, 0.0D);
        poseStack.m_252781_(minecraft.m_91290_().m_253208_());
        poseStack.m_85841_(-0.025F, -0.025F, 0.025F);
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        // Villagers of another team show their level badge in place of the mood icon, in the same
        // 14-unit slot.
        if (isEnemyVillager(villager, debugInfo)) {
            drawEnemyLevelBadge(font, matrix, bufferSource, packedLight, debugInfo.villagerLevel(), debugInfo.team());
        } else {
            drawMoodIcon(matrix, bufferSource, packedLight, debugInfo.mood());
        }
        drawHealthDashes(font, health, maxHealth, 0.0F, -5.0F, matrix, bufferSource, packedLight);
        // Each pop must match the push above, or later entity rendering inherits this transform.
        poseStack.m_85849_();

        if (!EvteToConfig.debugOverlayEnabled || !EvteToConfig.villagerDebugView) {
            return;
        }

        // The text block is anchored 0.8 blocks higher than the icon, and its three lines sit 9
        // units apart.
        poseStack.m_85836_();
        poseStack.m_85837_(0.0D, villager.m_20206_() + 0.95D, 0.0D);
        poseStack.m_252781_(minecraft.m_91290_().m_253208_());
        poseStack.m_85841_(-0.025F, -0.025F, 0.025F);
        Matrix4f debugMatrix = poseStack.m_85850_().m_252922_();
        drawCentered(font, "P:" + debugInfo.profession() + " K:" + debugInfo.portalProfession() + " Team:" + debugInfo.team(), 0.0F, -48.0F, 0xFFFFFF55, debugMatrix, bufferSource, packedLight);
        drawCentered(font, "Order:" + debugInfo.order(), 0.0F, -39.0F, 0xFFFFFF55, debugMatrix, bufferSource, packedLight);
        drawCentered(font, "H:" + debugInfo.homePos() + " J:" + debugInfo.jobPos(), 0.0F, -30.0F, 0xFFFFFF55, debugMatrix, bufferSource, packedLight);
        poseStack.m_85849_();
    }

    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        // Runs only at the translucent-blocks stage, and only when both the overlay flag and the
        // block view flag are set.
        if (!EvteToConfig.debugOverlayEnabled || !EvteToConfig.blockDebugView
                || event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null || minecraft.f_91066_.f_92062_) {
            return;
        }

        int horizontalRange = EvteToConfig.debugOverlayBlockHorizontalRange;
        int verticalRange = EvteToConfig.debugOverlayBlockVerticalRange;
        BlockPos center = minecraft.f_91074_.m_20183_();
        // The vertical span is clamped to the level's height bounds; at y 64 with a range of 8,
        // rows 56 to 72 are scanned.
        int minY = Math.max(minecraft.f_91073_.m_141937_(), center.m_123342_() - verticalRange);
        int maxY = Math.min(minecraft.f_91073_.m_151558_() - 1, center.m_123342_() + verticalRange);
        Camera camera = minecraft.f_91063_.m_109153_();
        Vec3 cameraPos = camera.m_90583_();
        MultiBufferSource.BufferSource bufferSource = minecraft.m_91269_().m_110104_();

        // Every position in the box is checked each frame; with a horizontal range of 16 and a
        // vertical range of 8 that is 33*33*17 = 18513 block lookups.
        for (BlockPos pos : BlockPos.m_121976_(
                center.m_123341_() - horizontalRange,
                minY,
                center.m_123343_() - horizontalRange,
                center.m_123341_() + horizontalRange,
                maxY,
                center.m_123343_() + horizontalRange)) {
            BlockState blockState = minecraft.f_91073_.m_8055_(pos);
            Optional<String> label = debugBlockLabel(pos.m_7949_(), blockState);
            if (label.isEmpty()) {
                continue;
            }
            renderWorldLabel(event.getPoseStack(), bufferSource, minecraft.f_91062_, camera, cameraPos, pos, label.get());
        }
        // Called once after the loop, once every label has been queued into the same buffer
        // source.
        bufferSource.m_109911_();
    }

    @SubscribeEvent
    public static void onRenderGuiPost(RenderGuiEvent.Post event) {
        if (!EvteToConfig.debugOverlayEnabled || !EvteToConfig.portalMouseDebugWindow) {
            return;
        }
        ClientPortalDebugState.detail()
                .ifPresent(detail -> renderPortalDetail(event.getGuiGraphics(), detail));
    }

    /**
     * The checks run in a fixed order and the first match wins: portal block, team torch, bed,
     * then job block. Portal, bed and job labels append any ClientPortalDebugState text stored for
     * that position; torch labels never do. Lines are joined with "\n" and split again in
     * renderWorldLabel.
     */
    private static Optional<String> debugBlockLabel(BlockPos pos, BlockState blockState) {
        if (blockState.m_60713_(Blocks.f_50701_)) {
            String baseLabel = "Portal\nID:" + posText(pos);
            return Optional.of(ClientPortalDebugState.get(pos)
                    .map(debugText -> baseLabel + "\n" + debugText)
                    .orElse(baseLabel));
        }

        Optional<String> torchTeam = torchTeam(blockState);
        if (torchTeam.isPresent()) {
            return Optional.of("Torch:" + torchTeam.get() + "\nID:" + posText(pos));
        }

        if (blockState.m_60734_() instanceof BedBlock) {
            String baseLabel = "Bed\nID:" + posText(pos);
            return Optional.of(ClientPortalDebugState.get(pos)
                    .map(debugText -> baseLabel + "\n" + debugText)
                    .orElse(baseLabel));
        }

        return KeeperProfession.fromJobBlock(blockState)
                .map(profession -> {
                    String baseLabel = profession.id() + " job\nID:" + posText(pos);
                    return ClientPortalDebugState.get(pos)
                            .map(debugText -> baseLabel + "\n" + debugText)
                            .orElse(baseLabel);
                });
    }

    private static void renderWorldLabel(PoseStack poseStack, MultiBufferSource bufferSource, Font font, Camera camera,
                                         Vec3 cameraPos, BlockPos pos, String label) {
        poseStack.m_85836_();
        // The label is placed at the block centre, 1.75 blocks up, as an offset from the camera
        // position.
        poseStack.m_85837_(pos.m_123341_() + 0.5D - cameraPos.m_7096_(), pos.m_123342_() + 1.75D - cameraPos.m_7098_(), pos.m_123343_() + 0.5D - cameraPos.m_7094_());
        poseStack.m_252781_(camera.m_253121_());
        poseStack.m_85841_(-0.025F, -0.025F, 0.025F);
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        // Each line is drawn 9 units lower than the one before and gets its own color, so one
        // marker line can be highlighted within a label.
        String[] lines = label.split("\n");
        for (int i = 0; i < lines.length; i++) {
            drawCentered(font, lines[i], 0.0F, i * 9.0F, worldLabelColor(lines[i]), matrix, bufferSource, 0x00F000F0);
        }
        poseStack.m_85849_();
    }

    /**
     * Shows at most 26 lines and sizes the box from only the lines it shows. With 5 lines the box
     * is 5*10+6 = 56 pixels tall; its width is the widest line plus 10, capped at the screen width
     * minus 16.
     */
    private static void renderPortalDetail(GuiGraphics guiGraphics, String detail) {
        Minecraft minecraft = Minecraft.m_91087_();
        List<String> lines = new ArrayList<>(List.of(detail.split("\n")));
        int maxLines = Math.min(lines.size(), 26);
        int textWidth = 0;
        for (int index = 0; index < maxLines; index++) {
            textWidth = Math.max(textWidth, minecraft.f_91062_.m_92895_(lines.get(index)));
        }
        int x = 8;
        int y = 8;
        int lineHeight = 10;
        int width = Math.min(textWidth + 10, guiGraphics.m_280182_() - 16);
        int height = maxLines * lineHeight + 6;
        guiGraphics.m_280509_(x, y, x + width, y + height, 0xEEC6C6C6);
        for (int index = 0; index < maxLines; index++) {
            String line = lines.get(index);
            // Lines mentioning "NOT EQUAL" or "MISSING_MAP" use the highlight color, matching
            // worldLabelColor.
            int color = line.contains("NOT EQUAL") || line.contains("MISSING_MAP") ? 0xAA0000 : 0x3E3E3E;
            guiGraphics.m_280056_(minecraft.f_91062_, line, x + 5, y + 3 + index * lineHeight, color, false);
        }
    }

    private static void renderMerchantDebug(GuiGraphics guiGraphics, Villager villager, ClientVillagerDebugState.DebugInfo debugInfo) {
        Minecraft minecraft = Minecraft.m_91087_();
        int health = (int) Math.ceil(villager.m_21223_());
        int maxHealth = (int) Math.ceil(villager.m_21233_());
        // The check reads the screen currently open rather than the event's screen, and needs it
        // as a MerchantScreen for its position and size.
        if (!(minecraft.f_91080_ instanceof MerchantScreen merchantScreen)) {
            return;
        }

        // When mood is not tracked, the whole mood part reads "not tracked", with no happiness
        // figure or drain timer.
        String moodText = debugInfo.moodTracked()
                ? debugInfo.happiness() + "/" + MAX_HAPPINESS + " " + moodLabel(debugInfo.mood())
                + " Next: "
                + debugInfo.secondsUntilMoodDrain() + "s"
                : "not tracked";

        List<String> lines = new ArrayList<>();
        lines.add("Health: " + health + "/" + maxHealth + "   Mood: " + moodText);
        // Each penalty line appears only when its flag in the debug info is set, and shows the
        // matching multiplier from the config.
        if (debugInfo.missingBedPenalty()) {
            lines.add("Missing Bed: " + formatMultiplier(EvteToConfig.noBedHappinessMultiplier) + " Penalty.");
        }
        if (debugInfo.missingJobBlockPenalty()) {
            lines.add("Missing Job Block: " + formatMultiplier(EvteToConfig.noJobSiteHappinessMultiplier) + " Penalty.");
        }
        if (debugInfo.woundedPenalty()) {
            lines.add("Wounded: " + formatMultiplier(EvteToConfig.injuredHappinessMultiplier) + " Penalty.");
        }
        int textWidth = lines.stream().mapToInt(minecraft.f_91062_::m_92895_).max().orElse(0);
        int centerX = merchantScreen.getGuiLeft() + merchantScreen.getXSize() / 2;
        // The panel is placed 57 pixels above the trade screen but never above y 4; with guiTop 40
        // it starts at 4.
        int y = Math.max(4, merchantScreen.getGuiTop() - 57);
        int lineHeight = 10;
        // The background reaches 5 pixels past the widest line on each side and starts 3 pixels
        // above the first line.
        guiGraphics.m_280509_(centerX - textWidth / 2 - 5, y - 3, centerX + textWidth / 2 + 5, y + lines.size() * lineHeight, 0xFFC6C6C6);
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            guiGraphics.m_280056_(minecraft.f_91062_, line, centerX - minecraft.f_91062_.m_92895_(line) / 2, y + i * lineHeight, 0x3E3E3E, false);
        }
    }

    /**
     * Draws a 14-unit textured square spanning y -28 to -14, which is above the health bar at -5
     * once y is negated. Its four vertices run bottom-left, bottom-right, top-right, top-left, so
     * that UV (0,0) lands at the top-left.
     */
    private static void drawMoodIcon(Matrix4f matrix, MultiBufferSource bufferSource, int packedLight, KeeperMood mood) {
        float size = 14.0F;
        float halfSize = size / 2.0F;
        float top = -28.0F;
        float bottom = top + size;
        ResourceLocation texture = moodTexture(mood);
        VertexConsumer vertexConsumer = bufferSource.m_6299_(RenderType.m_110473_(texture));
        vertexConsumer.m_252986_(matrix, -halfSize, bottom, 0.0F).m_6122_(255, 255, 255, 255).m_7421_(0.0F, 1.0F)
                .m_86008_(OverlayTexture.f_118083_).m_85969_(packedLight).m_5601_(0.0F, 0.0F, 1.0F).m_5752_();
        vertexConsumer.m_252986_(matrix, halfSize, bottom, 0.0F).m_6122_(255, 255, 255, 255).m_7421_(1.0F, 1.0F)
                .m_86008_(OverlayTexture.f_118083_).m_85969_(packedLight).m_5601_(0.0F, 0.0F, 1.0F).m_5752_();
        vertexConsumer.m_252986_(matrix, halfSize, top, 0.0F).m_6122_(255, 255, 255, 255).m_7421_(1.0F, 0.0F)
                .m_86008_(OverlayTexture.f_118083_).m_85969_(packedLight).m_5601_(0.0F, 0.0F, 1.0F).m_5752_();
        vertexConsumer.m_252986_(matrix, -halfSize, top, 0.0F).m_6122_(255, 255, 255, 255).m_7421_(0.0F, 0.0F)
                .m_86008_(OverlayTexture.f_118083_).m_85969_(packedLight).m_5601_(0.0F, 0.0F, 1.0F).m_5752_();
    }

    private static void drawEnemyLevelBadge(Font font, Matrix4f matrix, MultiBufferSource bufferSource, int packedLight,
                                            int level, String team) {
        float size = 14.0F;
        float halfSize = size / 2.0F;
        float top = -28.0F;
        float bottom = top + size;
        drawSolidRect(matrix, bufferSource, -halfSize, top, halfSize, bottom, enemyBadgeBackground(team));

        // Levels below 1 are shown as "1".
        String text = Integer.toString(Math.max(1, level));
        float textX = -font.m_92895_(text) / 2.0F;
        float textY = top + 3.0F;
        font.m_271703_(text, textX, textY, enemyBadgeText(team), false, matrix, bufferSource,
                Font.DisplayMode.NORMAL, 0, packedLight);
    }

    private static void drawSolidRect(Matrix4f matrix, MultiBufferSource bufferSource, float left, float top,
                                      float right, float bottom, int color) {
        // Unpacks an ARGB int; 0xEE001B4D gives alpha 238, red 0, green 27 and blue 77.
        int alpha = color >> 24 & 0xFF;
        int red = color >> 16 & 0xFF;
        int green = color >> 8 & 0xFF;
        int blue = color & 0xFF;
        VertexConsumer vertexConsumer = bufferSource.m_6299_(RenderType.m_285907_());
        vertexConsumer.m_252986_(matrix, left, bottom, 0.0F).m_6122_(red, green, blue, alpha).m_5752_();
        vertexConsumer.m_252986_(matrix, right, bottom, 0.0F).m_6122_(red, green, blue, alpha).m_5752_();
        vertexConsumer.m_252986_(matrix, right, top, 0.0F).m_6122_(red, green, blue, alpha).m_5752_();
        vertexConsumer.m_252986_(matrix, left, top, 0.0F).m_6122_(red, green, blue, alpha).m_5752_();
    }

    private static void drawHealthDashes(Font font, int health, int maxHealth, float x, float y, Matrix4f matrix,
                                         MultiBufferSource bufferSource, int packedLight) {
        // The fill is the health ratio times 10, rounded: 15/20 gives 7.5 and rounds to 8. A max
        // of 0 or less gives 0, and the clamp stops health above max from drawing more than 10.
        int filled = maxHealth <= 0 ? 0 : Math.round((health / (float) maxHealth) * BAR_SEGMENTS);
        filled = Math.max(0, Math.min(BAR_SEGMENTS, filled));
        String healthyDashes = "-".repeat(filled);
        String missingDashes = "-".repeat(BAR_SEGMENTS - filled);
        String fullBar = "-".repeat(BAR_SEGMENTS);

        // Both parts start from the left edge of a full 10-dash bar, so the bar stays centred
        // whatever the split.
        float drawX = x - font.m_92895_(fullBar) / 2.0F;
        font.m_271703_(healthyDashes, drawX, y, 0x55FF55, false, matrix, bufferSource, Font.DisplayMode.NORMAL, 0, packedLight);
        font.m_271703_(missingDashes, drawX + font.m_92895_(healthyDashes), y, 0xFF5555, false, matrix, bufferSource, Font.DisplayMode.NORMAL, 0, packedLight);
    }

    private static void drawCentered(Font font, String text, float x, float y, int color, Matrix4f matrix,
                                     MultiBufferSource bufferSource, int packedLight) {
        font.m_271703_(text, x - font.m_92895_(text) / 2.0F, y, color, false, matrix, bufferSource, Font.DisplayMode.NORMAL, 0, packedLight);
    }

    private static int worldLabelColor(String line) {
        return line.contains("NOT EQUAL") || line.contains("MISSING_MAP") ? 0xFFFF3333 : 0xFFFFFF55;
    }

    private static String moodLabel(KeeperMood mood) {
        return switch (mood) {
            case HAPPY -> "Happy";
            case SAD -> "Sad";
            case ANGRY -> "Angry";
        };
    }

    /**
     * A team of "-" is never an enemy, and neither is anything when there is no local player.
     * Otherwise any team that differs from the player's active team counts, including when that
     * team is null, since equals(null) is false.
     */
    static boolean isEnemyVillager(Villager villager, ClientVillagerDebugState.DebugInfo debugInfo) {
        if ("-".equals(debugInfo.team())) {
            return false;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null) {
            return false;
        }
        String playerTeam = KeeperTeams.getActivePlayerTeam(minecraft.f_91074_);
        return !debugInfo.team().equals(playerTeam);
    }

    /**
     * Reports the last completed tick, which is only rolled over when an overlay draw happens in a
     * later tick; ids not seen return 0.
     */
    static int overlayRenderCallsLastTick(int entityId) {
        return renderCountsLastTick.getOrDefault(entityId, 0);
    }

    /**
     * One-line summary of the counters, built from the same snapshot that
     * overlayRenderCallsLastTick reads.
     */
    static String overlayRenderDiagnostics() {
        return "totalCalls=" + overlayRenderCalls
                + " lastCompletedTick=" + lastCompletedRenderTick
                + " entitiesLastTick=" + renderCountsLastTick.size()
                + " maxCallsForOneEntityLastTick=" + renderCountsLastTick.values().stream().mapToInt(Integer::intValue).max().orElse(0);
    }

    // Counts overlay renders per entity within each game tick; the previous tick's counts are kept for diagnostics.
    private static void recordOverlayRender(int entityId, long gameTime) {
        // The rollover happens lazily on the first draw at a new game time. For example, draws for
        // ids 5, 5 and 7 at time 100, then any draw at 101, publish {5=2, 7=1} with 100 as the
        // last completed tick.
        if (renderTick != gameTime) {
            if (renderTick != Long.MIN_VALUE) {
                // Map.copyOf takes a snapshot, so clearing the working map below does not change
                // the published one.
                renderCountsLastTick = Map.copyOf(renderCountsThisTick);
                lastCompletedRenderTick = renderTick;
            }
            renderCountsThisTick.clear();
            renderTick = gameTime;
        }
        renderCountsThisTick.merge(entityId, 1, Integer::sum);
        overlayRenderCalls++;
    }

    /**
     * Unknown team names fall back to the same colors as Red, here and in enemyBadgeText.
     */
    private static int enemyBadgeBackground(String team) {
        return switch (team) {
            case "Blue" -> 0xEE001B4D;
            case "Green" -> 0xEE003000;
            case "Yellow" -> 0xEE3A2500;
            case "Red" -> 0xEE2A0000;
            default -> 0xEE2A0000;
        };
    }

    private static int enemyBadgeText(String team) {
        return switch (team) {
            case "Blue" -> 0xFF55AAFF;
            case "Green" -> 0xFF55FF55;
            case "Yellow" -> 0xFFFFFF55;
            case "Red" -> 0xFFFF3333;
            default -> 0xFFFF3333;
        };
    }

    /**
     * Whole numbers print without decimals, so 2.0 gives "2x". Other values get one decimal place,
     * so 0.5 gives "0.5x" and 0.75 gives "0.8x".
     */
    private static String formatMultiplier(double multiplier) {
        if (multiplier == Math.rint(multiplier)) {
            return (int) multiplier + "x";
        }
        return String.format("%.1fx", multiplier);
    }

    private static String posText(BlockPos pos) {
        return pos.m_123341_() + "," + pos.m_123342_() + "," + pos.m_123343_();
    }

    /**
     * Checked in order Blue, Red, Yellow, Green, each pairing a standing torch with a wall torch;
     * two vanilla Blocks entries also count as Green.
     */
    private static Optional<String> torchTeam(BlockState blockState) {
        if (blockState.m_60713_(ModBlocks.BLUE_TORCH.get()) || blockState.m_60713_(ModBlocks.BLUE_WALL_TORCH.get())) {
            return Optional.of("Blue");
        }
        if (blockState.m_60713_(ModBlocks.RED_TORCH.get()) || blockState.m_60713_(ModBlocks.RED_WALL_TORCH.get())) {
            return Optional.of("Red");
        }
        if (blockState.m_60713_(ModBlocks.YELLOW_TORCH.get()) || blockState.m_60713_(ModBlocks.YELLOW_WALL_TORCH.get())) {
            return Optional.of("Yellow");
        }
        if (blockState.m_60713_(ModBlocks.GREEN_TORCH.get()) || blockState.m_60713_(ModBlocks.GREEN_WALL_TORCH.get())
                || blockState.m_60713_(Blocks.f_50081_) || blockState.m_60713_(Blocks.f_50082_)) {
            return Optional.of("Green");
        }
        return Optional.empty();
    }

    /**
     * The switch covers each KeeperMood constant; a constant added to the enum without a case here
     * would not compile.
     */
    private static ResourceLocation moodTexture(KeeperMood mood) {
        return switch (mood) {
            case HAPPY -> HAPPY_ICON;
            case SAD -> SAD_ICON;
            case ANGRY -> ANGRY_ICON;
        };
    }

    private static int healthColor(float health, float maxHealth) {
        float healthRatio = maxHealth <= 0.0F ? 0.0F : health / maxHealth;
        if (healthRatio > 0.66F) {
            return 0x55FF55;
        }
        if (healthRatio > 0.33F) {
            return 0xFFD966;
        }
        return 0xFF5555;
    }
}
