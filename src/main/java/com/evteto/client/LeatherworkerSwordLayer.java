/*
 * Draws a fixed item stack on the arms of villagers of one profession, positioned relative to the
 * model's arms part. On each frame it prunes stale entries in FarmerHoeAnimationState, reads this
 * villager's attack progress from there and turns it into a sine-shaped chop amount. That amount
 * blends the item's height and tilt between the idle and chop values before the stack is drawn.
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

/**
 * Draws a sword in the arms of leatherworker villagers, tilting it during the recorded attack
 * animation.
 */
public class LeatherworkerSwordLayer extends RenderLayer<Villager, VillagerModel<Villager>> {

    /**
     * A single stack, created once, is drawn for every matching villager.
     */
    private static final ItemStack LEATHERWORKER_SWORD = new ItemStack(Items.f_42425_);

    /**
     * The offsets are in the arms part's local space, applied after the arms transform. The IDLE
     * values hold when no attack is active, and the CHOP values hold at the animation's midpoint.
     */
    private static final double SWORD_X = -0.27;
    private static final double SWORD_IDLE_Y = 0.2;
    private static final double SWORD_CHOP_Y = 0.4;
    private static final double SWORD_Z = -0.3;
    private static final float SWORD_IDLE_Z_ROTATION = 90.0F;
    private static final float SWORD_CHOP_Z_ROTATION = 45.0F;

    /**
     * The item renderer comes from the constructor and is used only to draw the sword stack.
     */
    private final ItemRenderer itemRenderer;

    public LeatherworkerSwordLayer(RenderLayerParent<Villager, VillagerModel<Villager>> parent,
            ItemRenderer itemRenderer) {
        super(parent);
        this.itemRenderer = itemRenderer;

    }

    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource bufferSource, int packedLight,
            Villager villager, float limbSwing, float limbSwingAmount, float partialTick,
            float ageInTicks, float netHeadYaw, float headPitch) {

        // If either check fails, the method returns before touching the pose, so nothing is drawn
        // for other villagers.
        if (villager.m_20145_())
            return;
        if (villager.m_7141_().m_35571_() != VillagerProfession.f_35593_)
            return;

        // Pruning uses the villager's level time and runs before the lookup. This clears entries
        // for villagers whose animation was never read to completion.
        FarmerHoeAnimationState.pruneOldEntries(villager.m_9236_().m_46467_());
        float attackProgress = FarmerHoeAnimationState.getAttackProgress(villager,
                partialTick);
        // Rises and falls back over the course of the attack
        float chopAmount = (float) Math.sin(attackProgress * Math.PI);
        // chopAmount is 0 at progress 0 and at progress 1, and reaches 1 at progress 0.5. At
        // progress 0.25 the sine is about 0.707, so Y = 0.2 + 0.2 * 0.707 ≈ 0.34 and the tilt is
        // 90 - 45 * 0.707 ≈ 58.2 degrees.
        double chopTranslationY = lerp(SWORD_IDLE_Y, SWORD_CHOP_Y, chopAmount);
        float chopRotation = lerp(SWORD_IDLE_Z_ROTATION, SWORD_CHOP_Z_ROTATION, chopAmount);

        ModelPart root = this.m_117386_().m_142109_();
        // A model without an "arms" part draws nothing. The check runs before the pose is changed,
        // so returning here leaves the stack untouched.
        if (!root.m_233562_("arms"))
            return;

        // This call is paired with the one after the draw. Every transform between the two applies
        // only to this item and not to later layers.
        poseStack.m_85836_();

        // The arms part's transform is applied first, so the offsets and rotations below follow
        // the arms.
        root.m_171324_("arms").m_104299_(poseStack);

        poseStack.m_85837_(SWORD_X, chopTranslationY, SWORD_Z);
        // The rotations apply in sequence. The middle one carries the animated tilt, and the last
        // one is a zero-degree rotation.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-90F));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(chopRotation));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(0.0F));

        // The stack is scaled to just under full size.
        poseStack.m_85841_(0.975f, 0.975f, 0.975f);

        // The villager's id is passed as the seed, so any per-entity variation in the model stays
        // the same for that villager from frame to frame.
        this.itemRenderer.m_269491_(
                villager,
                LEATHERWORKER_SWORD,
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
     * Linear blend where t = 0 gives from and t = 1 gives to. The float overload below serves the
     * rotation angle.
     */
    private static double lerp(double from, double to, float t) {
        return from + (to - from) * t;
    }

    private static float lerp(float from, float to, float t) {
        return from + (to - from) * t;
    }
}
