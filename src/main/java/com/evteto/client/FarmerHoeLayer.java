/*
 * Draws the item Items.f_42387_ attached to the arms part of the villager model, only for one
 * profession. It tilts the item in time with attack progress from FarmerHoeAnimationState. Each
 * render prunes that state, reads the progress, maps it through a sine into a 0-to-1 chop amount,
 * and lerps the Y offset and Z rotation between idle and chop values before rendering.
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

public class FarmerHoeLayer extends RenderLayer<Villager, VillagerModel<Villager>> {
	private static final ItemStack FARMER_HOE = new ItemStack(Items.f_42387_);
	private static final double HOE_X = -0.27D;
	private static final double HOE_IDLE_Y = 0.25D;
	private static final double HOE_CHOP_Y = 0.4D;
	private static final double HOE_Z = -0.30D;
	private static final float HOE_IDLE_Z_ROTATION = 90.0F;
	private static final float HOE_CHOP_Z_ROTATION = 45.0F;

	private final ItemRenderer itemRenderer;

	public FarmerHoeLayer(RenderLayerParent<Villager, VillagerModel<Villager>> parent, ItemRenderer itemRenderer){
		super(parent);
		this.itemRenderer = itemRenderer;
	}

	@Override
	public void m_6494_(PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, Villager villager,
			float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks,
			float netHeadYaw, float headPitch){
		// Villagers for which m_20145_() is true get nothing drawn.
		if(villager.m_20145_())
			return;

		if(villager.m_7141_().m_35571_() != VillagerProfession.f_35590_)
			return;

		FarmerHoeAnimationState.pruneOldEntries(villager.m_9236_().m_46467_());
		float attackProgress = FarmerHoeAnimationState.getAttackProgress(villager, partialTick);
		// sin(progress·π) rises from 0 to 1 at progress 0.5 and falls back again, so the hoe
		// swings out and returns. Progress 0.375 gives about 0.924.
		float chopAmount = (float) Math.sin(attackProgress * Math.PI);
		double chopTranslationY = lerp(HOE_IDLE_Y, HOE_CHOP_Y, chopAmount);
		// With amount 0.924, the Y offset is about 0.389 and the rotation about 48.4 degrees. With
		// no attack recorded, both stay at the idle values 0.25 and 90.
		float chopRotation = lerp(HOE_IDLE_Z_ROTATION, HOE_CHOP_Z_ROTATION, chopAmount);
		ModelPart root = this.m_117386_().m_142109_();

		// Returning here, before m_85836_, means no exit path falls between m_85836_ and the
		// closing m_85849_.
		if(!root.m_233562_("arms"))
			return;

		poseStack.m_85836_();
		// The arms part's transform is applied first, so the translation and rotations below are
		// applied on top of it.
		root.m_171324_("arms").m_104299_(poseStack);
		poseStack.m_85837_(HOE_X, chopTranslationY, HOE_Z);
		poseStack.m_252781_(Axis.f_252436_.m_252977_(-90.0F));
		poseStack.m_252781_(Axis.f_252403_.m_252977_(chopRotation));
		// A 0-degree rotation leaves the pose unchanged; only the two rotations above take effect.
		poseStack.m_252781_(Axis.f_252529_.m_252977_(0.0F));
		poseStack.m_85841_(0.975F, 0.975F, 0.975F);
		this.itemRenderer.m_269491_(
			villager,
			FARMER_HOE,
			ItemDisplayContext.FIXED,
			false,
			poseStack,
			bufferSource,
			villager.m_9236_(),
			packedLight,
			OverlayTexture.f_118083_,
			villager.m_19879_()
		);
		poseStack.m_85849_();
	}

	/**
	 * Amount 0 yields start and amount 1 yields end. The float overload below serves the rotation.
	 */
	private static double lerp(double start, double end, float amount){
		return start + ((end - start) * amount);
	}

	private static float lerp(float start, float end, float amount){
		return start + ((end - start) * amount);
	}
}
