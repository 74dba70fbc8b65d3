/*
 * Draws the item Items.f_42717_ on the villager model's arms for one profession, at a smaller
 * scale and tilted on two axes. The Y and Z offsets follow a progress value read from
 * PushAnimationState. Each render prunes that state with the level's tick, turns the progress into
 * a sine-shaped push amount, and lerps the offsets between idle and push values before rendering.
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

public class FletcherCrossbowLayer extends RenderLayer<Villager, VillagerModel<Villager>> {
	private static final ItemStack FLETCHER_CROSSBOW = new ItemStack(Items.f_42717_);
	private static final double CROSSBOW_X = -0.27D;
	private static final double CROSSBOW_IDLE_Y = 0.25D;
	private static final double CROSSBOW_PUSH_Y = 0.30D;
	private static final double CROSSBOW_IDLE_Z = -0.30D;
	private static final double CROSSBOW_PUSH_Z = -0.35D;

	private final ItemRenderer itemRenderer;

	public FletcherCrossbowLayer(RenderLayerParent<Villager, VillagerModel<Villager>> parent,
			ItemRenderer itemRenderer){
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

		if(villager.m_7141_().m_35571_() != VillagerProfession.f_35592_)
			return;

		// These are the same PushAnimationState calls FishermanTridentLayer makes, so both layers
		// read progress from one shared state.
		PushAnimationState.pruneOldEntries(villager.m_9236_().m_46467_());
		float attackProgress = PushAnimationState.getAttackProgress(villager, partialTick);
		// If the progress is 0.5, the amount is 1 and the crossbow sits at Y 0.30 and Z -0.35. At
		// progress 0 it sits at idle, Y 0.25 and Z -0.30.
		float pushAmount = (float) Math.sin(attackProgress * Math.PI);
		double pushTranslationY = lerp(CROSSBOW_IDLE_Y, CROSSBOW_PUSH_Y, pushAmount);
		double pushTranslationZ = lerp(CROSSBOW_IDLE_Z, CROSSBOW_PUSH_Z, pushAmount);
		ModelPart root = this.m_117386_().m_142109_();

		// Returning here, before m_85836_, means no exit path falls between m_85836_ and the
		// closing m_85849_.
		if(!root.m_233562_("arms"))
			return;

		poseStack.m_85836_();
		root.m_171324_("arms").m_104299_(poseStack);
		poseStack.m_85837_(CROSSBOW_X, pushTranslationY, pushTranslationZ);
		// The 45-degree turn about Axis.f_252436_ comes before the -45-degree turn about
		// Axis.f_252529_. Rotations do not commute, so swapping them changes the tilt. The
		// 0-degree rotation between them has no effect.
		poseStack.m_252781_(Axis.f_252436_.m_252977_(45.0F));
		poseStack.m_252781_(Axis.f_252403_.m_252977_(0.0F));
		poseStack.m_252781_(Axis.f_252529_.m_252977_(-45.0F));
		// The scale is 0.55, against 0.975 in the other tool layers, so this item is drawn
		// noticeably smaller.
		poseStack.m_85841_(0.55F, 0.55F, 0.55F);
		this.itemRenderer.m_269491_(
			villager,
			FLETCHER_CROSSBOW,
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
	 * Amount 0 returns start and amount 1 returns end.
	 */
	private static double lerp(double start, double end, float amount){
		return start + ((end - start) * amount);
	}
}
