/*
 * Villager render layer that draws a shield on armorers only, anchored to the model's arms part.
 * Each frame it prunes and reads the shared PushAnimationState, which
 * ClientPacketHandlers.recordFletcherAttack feeds. It turns the attack progress into a sine bump
 * that moves the shield out and back. Invisible villagers, and models without an arms part, get
 * nothing drawn.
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

public class ArmorerShieldLayer extends RenderLayer<Villager, VillagerModel<Villager>> {

    /**
     * A single stack shared by every render call of every instance; it is only read when handed to
     * the item renderer.
     */
    private static final ItemStack ARMORER_SHIELD = new ItemStack(Items.f_42740_);

    // Offsets relative to the villager's "arms" model part.
    private static final double SHIELD_X = -0.27;
    /**
     * Idle and push values are the two ends of the interpolation, while the X offset stays fixed.
     */
    private static final double SHIELD_IDLE_Y = 0.30;
    private static final double SHIELD_PUSH_Y = 0.35;
    private static final double SHIELD_IDLE_Z = -0.15;
    private static final double SHIELD_PUSH_Z = -0.20;

    private final ItemRenderer itemRenderer;

    public ArmorerShieldLayer(RenderLayerParent<Villager, VillagerModel<Villager>> renderer,
                              ItemRenderer itemRenderer) {
        super(renderer);
        this.itemRenderer = itemRenderer;
    }

    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource bufferSource,
                        int packedLight, Villager villager,
                        float limbSwing, float limbSwingAmount, float partialTick,
                        float ageInTicks, float netHeadYaw, float headPitch) {
        // Invisible villagers get no shield.
        if (villager.m_20145_()) {
            return;
        }
        // Only armorers get the shield.
        if (villager.m_7141_().m_35571_() != VillagerProfession.f_35586_) {
            return;
        }

        PushAnimationState.pruneOldEntries(villager.m_9236_().m_46467_());
        float progress = PushAnimationState.getAttackProgress(villager, partialTick);
        // sin(progress·π) rises from 0 at progress 0 to 1 at 0.5 and falls back to 0 at 1, so the
        // shield pushes out and returns within one attack. At impact 1 the shield sits at Y 0.35,
        // Z -0.20; at impact 0.5 it sits at Y 0.325, Z -0.175.
        float impact = (float) Math.sin(progress * Math.PI);

        double shieldY = lerp(SHIELD_IDLE_Y, SHIELD_PUSH_Y, impact);
        double shieldZ = lerp(SHIELD_IDLE_Z, SHIELD_PUSH_Z, impact);
        ModelPart root = this.m_117386_().m_142109_();
        // Models with no part named arms are skipped here, before any pose change, so there is
        // nothing to undo.
        if (!root.m_233562_("arms")) {
            return;
        }

        // The transforms below sit between this call and its matching call after rendering, which
        // keeps them local to this shield.
        poseStack.m_85836_();
        // Applying the arms part's own transform first makes the following offsets relative to the
        // arms, so the shield follows them.
        root.m_171324_("arms").m_104299_(poseStack);
        poseStack.m_85837_(SHIELD_X, shieldY, shieldZ);
        poseStack.m_252781_(Axis.f_252436_.m_252977_(0f));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(0f));
        // Tilt the shield forward by 45 degrees.
        poseStack.m_252781_(Axis.f_252529_.m_252977_(45f));
        // A scale just under 1 draws the shield slightly smaller than the item's fixed display
        // size.
        poseStack.m_85841_(0.975f, 0.975f, 0.975f);
        this.itemRenderer.m_269491_(villager,
                ARMORER_SHIELD,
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
     * Linear blend: impact 0 gives from and impact 1 gives to. For example, -0.15 to -0.20 at
     * impact 0.4 gives -0.17.
     */
    private static double lerp(double from, double to, float impact) {
        return from + ((to - from) * impact);
    }
}
