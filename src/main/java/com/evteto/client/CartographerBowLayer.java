/*
 * Villager render layer that draws a bow on cartographers only, attached to the arms model part.
 * It reads attack progress from FarmerHoeAnimationState, which
 * ClientPacketHandlers.recordFarmerAttack feeds. It maps that progress through a sine curve that
 * lifts the bow and swings one of its rotations between an idle angle and a raised angle.
 * Invisible villagers, and models without an arms part, get nothing, and every transform stays
 * local to this render call.
 */
package com.evteto.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.VillagerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class CartographerBowLayer extends RenderLayer<Villager, VillagerModel<Villager>> {

    /**
     * A single stack shared by every render call of every instance; it is only read when handed to
     * the item renderer.
     */
    private static final ItemStack CARTOGRAPHER_BOW = new ItemStack(Items.f_42411_);

    // Offsets and rotations relative to the villager's "arms" model part.
    private static final float BOW_Y_ROTATION = -90f;
    private static final double BOW_X = -0.27;
    private static final double BOW_IDLE_Y = 0.25;
    private static final double BOW_CHOP_Y = 0.40;
    private static final double BOW_Z = -0.30;
    private static final float BOW_IDLE_Z_ROTATION = 90f;
    private static final float BOW_CHOP_Z_ROTATION = 45f;

    private final ItemRenderer itemRenderer;

    public CartographerBowLayer(RenderLayerParent<Villager, VillagerModel<Villager>> renderer,
                                ItemRenderer itemRenderer) {
        super(renderer);
        this.itemRenderer = itemRenderer;
    }

    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource bufferSource,
                        int packedLight, Villager villager,
                        float limbSwing, float limbSwingAmount, float partialTick,
                        float ageInTicks, float netHeadYaw, float headPitch) {
        // Invisible villagers get no bow.
        if (villager.m_20145_()) {
            return;
        }
        // Only cartographers get the bow.
        if (villager.m_7141_().m_35571_() != VillagerProfession.f_35588_) {
            return;
        }

        // The farmer hoe state is pruned against the level's game time and then queried by this
        // villager's entity id. So a cartographer's bow moves whenever an attack for that id has
        // been recorded there.
        FarmerHoeAnimationState.pruneOldEntries(villager.m_9236_().m_46467_());
        float progress = FarmerHoeAnimationState.getAttackProgress(villager, partialTick);
        // chop follows sin(progress·π): 0 at rest, 1 halfway through the attack, and 0 again at
        // the end. At chop 0.5 the bow sits at Y 0.325 and turns 67.5 degrees instead of 90.
        float chop = (float) Math.sin(progress * Math.PI);

        double bowY = lerp(BOW_IDLE_Y, BOW_CHOP_Y, chop);
        float bowZRotation = lerp(BOW_IDLE_Z_ROTATION, BOW_CHOP_Z_ROTATION, chop);
        ModelPart root = this.m_117386_().m_142109_();
        if (!root.m_233562_("arms")) {
            return;
        }

        poseStack.m_85836_();
        // Applying the arms part's transform first makes the following offsets and turns relative
        // to the arms.
        root.m_171324_("arms").m_104299_(poseStack);
        poseStack.m_85837_(BOW_X, bowY, BOW_Z);
        poseStack.m_252781_(Axis.f_252436_.m_252977_(BOW_Y_ROTATION));
        // The chop animation swings the bow between its idle and raised angles.
        poseStack.m_252781_(Axis.f_252403_.m_252977_(bowZRotation));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(0f));
        // A scale just under 1 draws the bow slightly smaller than the item's fixed display size.
        poseStack.m_85841_(0.975f, 0.975f, 0.975f);
        this.itemRenderer.m_269491_(villager,
                CARTOGRAPHER_BOW,
                ItemDisplayContext.FIXED,
                false,
                poseStack,
                bufferSource,
                villager.m_9236_(),
                packedLight,
                OverlayTexture.f_118083_,
                villager.m_19879_());
        poseStack.m_85849_();
    }

    /**
     * The two overloads keep positions in double and angles in float, so neither call site needs a
     * cast. For example, 90 to 45 at 0.2 gives 81.
     */
    private static double lerp(double from, double to, float progress) {
        return from + ((to - from) * progress);
    }

    private static float lerp(float from, float to, float progress) {
        return from + ((to - from) * progress);
    }
}
