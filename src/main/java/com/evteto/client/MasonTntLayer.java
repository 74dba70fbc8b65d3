/*
 * Draws a block of TNT on the arms of villagers of one profession and pushes it up and outward
 * while PushAnimationState reports an attack in progress. It follows the same per-frame order as
 * the book layer: prune old entries, read progress, turn it into a sine-shaped push, blend height
 * and depth, then draw in the arms part's space. Only the stack, the rotations and the scale
 * differ from the book layer.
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

public class MasonTntLayer extends RenderLayer<Villager, VillagerModel<Villager>> {

    /**
     * A single shared stack is drawn for every matching villager.
     */
    private static final ItemStack MASON_TNT = new ItemStack(Items.f_41996_);

    /**
     * X stays fixed. The push moves Y from 0.25 up to 0.3 and Z from -0.3 out to -0.35.
     */
    private static final double TNT_X = -0.27;
    private static final double TNT_IDLE_Y = 0.25;
    private static final double TNT_PUSH_Y = 0.3;
    private static final double TNT_IDLE_Z = -0.3;
    private static final double TNT_PUSH_Z = -0.35;

    private final ItemRenderer itemRenderer;

    public MasonTntLayer(RenderLayerParent<Villager, VillagerModel<Villager>> parent,
            ItemRenderer itemRenderer) {
        super(parent);
        this.itemRenderer = itemRenderer;

    }

    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource bufferSource, int packedLight,
            Villager villager, float limbSwing, float limbSwingAmount, float partialTick,
            float ageInTicks, float netHeadYaw, float headPitch) {

        // Other villagers cause an early return before any pose change.
        if (villager.m_20145_())
            return;
        if (villager.m_7141_().m_35571_() != VillagerProfession.f_35595_)
            return;

        // Shares its prune and its progress source with the book layer, so an attack recorded for
        // one entity id drives both layers.
        PushAnimationState.pruneOldEntries(villager.m_9236_().m_46467_());
        float attackProgress = PushAnimationState.getAttackProgress(villager, partialTick);
        // Pushes out and returns over the course of the attack
        float pushAmount = (float) Math.sin(attackProgress * Math.PI);
        // At progress 0.5 the push peaks with Y = 0.3 and Z = -0.35. Near progress 0 or 1 the
        // values settle back to 0.25 and -0.3.
        double pushTranslationY = lerp(TNT_IDLE_Y, TNT_PUSH_Y, pushAmount);
        double pushTranslationZ = lerp(TNT_IDLE_Z, TNT_PUSH_Z, pushAmount);

        ModelPart root = this.m_117386_().m_142109_();
        // A model with no "arms" part draws nothing and leaves the pose untouched.
        if (!root.m_233562_("arms"))
            return;

        // This call is paired with the one after the draw, so the transforms below are confined to
        // this item.
        poseStack.m_85836_();

        root.m_171324_("arms").m_104299_(poseStack);

        // The translation is applied in the arms part's space, after the arms transform.
        poseStack.m_85837_(TNT_X, pushTranslationY, pushTranslationZ);
        // The rotations are fixed at -90 and 135 degrees, and the last axis gets zero. Only the
        // position animates.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-90.0F));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(135F));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(0.0F));

        // The block is drawn at just under full size.
        poseStack.m_85841_(0.975f, 0.975f, 0.975f);

        // The villager's id is passed as the seed, so each villager's model stays consistent
        // between frames.
        this.itemRenderer.m_269491_(
                villager,
                MASON_TNT,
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
     * Linear blend where t = 0 yields from and t = 1 yields to.
     */
    private static double lerp(double from, double to, float t) {
        return from + (to - from) * t;
    }
}
