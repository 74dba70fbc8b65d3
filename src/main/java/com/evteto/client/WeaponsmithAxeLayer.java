/*
 * Draws a fixed item stack on the villager model's arms for villagers whose profession is f_35599_
 * and for which m_20145_ is false. It animates the stack with an attack progress read from
 * FarmerHoeAnimationState. The progress is shaped by sin(progress·π) and drives both a rise in Y
 * and a change in one rotation angle. Both are applied after the arms transform inside one pushed
 * pose.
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

public class WeaponsmithAxeLayer extends RenderLayer<Villager, VillagerModel<Villager>> {
    private static final ItemStack WEAPONSMITH_AXE = new ItemStack(Items.f_42386_);
    /**
     * As the chop amount goes from 0 to 1, Y rises from 0.250 to 0.400 and the rotation goes from
     * 90 to 45 degrees; X and Z stay fixed.
     */
    private static final double AXE_X = -0.270D;
    private static final double AXE_IDLE_Y = 0.250D;
    private static final double AXE_CHOP_Y = 0.400D;
    private static final double AXE_Z = -0.300D;
    private static final float AXE_IDLE_Z_ROTATION = 90.0F;
    private static final float AXE_CHOP_Z_ROTATION = 45.0F;
    private final ItemRenderer itemRenderer;

    public WeaponsmithAxeLayer(RenderLayerParent<Villager, VillagerModel<Villager>> renderer, ItemRenderer itemRenderer) {
        super(renderer);
        this.itemRenderer = itemRenderer;
    }

    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, Villager villager, float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        // Villagers that fail either check draw nothing and leave the pose stack untouched.
        if (villager.m_20145_() || villager.m_7141_().m_35571_() != VillagerProfession.f_35599_) {
            return;
        }

        // Prune with the current game time first, then read this villager's progress, so old
        // entries are gone before the lookup.
        FarmerHoeAnimationState.pruneOldEntries(villager.m_9236_().m_46467_());
        float attackProgress = FarmerHoeAnimationState.getAttackProgress(villager, partialTick);
        // Progress 1/6 gives sin(π/6) = 0.5, so Y = 0.325 and the rotation is 67.5 degrees.
        // Progress 0.5 gives the full 0.400 and 45 degrees.
        float chopAmount = (float) Math.sin(attackProgress * Math.PI);
        double chopTranslationY = lerp(AXE_IDLE_Y, AXE_CHOP_Y, chopAmount);
        float chopRotation = lerp(AXE_IDLE_Z_ROTATION, AXE_CHOP_Z_ROTATION, chopAmount);
        ModelPart root = this.m_117386_().m_142109_();
        // The check comes before the push, so an early return never leaves an unmatched pose.
        if (!root.m_233562_("arms")) {
            return;
        }

        poseStack.m_85836_();
        root.m_171324_("arms").m_104299_(poseStack);
        poseStack.m_85837_(AXE_X, chopTranslationY, AXE_Z);
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-90.0F));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(chopRotation));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(0.0F));
        // A near full-size scale, compared with 0.55 in the torch layer.
        poseStack.m_85841_(0.975F, 0.975F, 0.975F);
        this.itemRenderer.m_269491_(
                villager,
                WEAPONSMITH_AXE,
                ItemDisplayContext.FIXED,
                false,
                poseStack,
                bufferSource,
                villager.m_9236_(),
                packedLight,
                OverlayTexture.f_118083_,
                villager.m_19879_()
        );
        // Pops the pose pushed before the arms transform.
        poseStack.m_85849_();
    }

    private static double lerp(double start, double end, float amount) {
        return start + (end - start) * amount;
    }

    /**
     * A float overload for the rotation angle, which the axis rotation takes as a float, so no
     * cast is needed.
     */
    private static float lerp(float start, float end, float amount) {
        return start + (end - start) * amount;
    }
}
