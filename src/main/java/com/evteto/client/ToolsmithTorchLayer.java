/*
 * Draws an item stack and an animated two-quad flame on the villager model's arms part. It only
 * runs for villagers whose profession is f_35598_ and for which m_20145_ is false. On each call
 * the render method prunes PushAnimationState and reads an attack progress from it. It shapes that
 * progress into a sine push offset and applies the offset after the arms transform, before
 * rendering the stack. The flame is drawn inside the same pushed pose, so it follows the item's
 * translation, rotations and scale.
 */
package com.evteto.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.model.VillagerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class ToolsmithTorchLayer extends RenderLayer<Villager, VillagerModel<Villager>> {
    private static final ItemStack TOOLSMITH_TORCH = new ItemStack(Items.f_42000_);
    private static final ResourceLocation FIRE_0 = new ResourceLocation("minecraft", "textures/block/fire_0.png");
    /**
     * Offsets in arms-part units applied after the arms transform. Y and Z move from the IDLE
     * value to the PUSH value as the push amount goes from 0 to 1, while X stays fixed.
     */
    private static final double TORCH_X = -0.270D;
    private static final double TORCH_IDLE_Y = 0.250D;
    private static final double TORCH_PUSH_Y = 0.300D;
    private static final double TORCH_IDLE_Z = -0.300D;
    private static final double TORCH_PUSH_Z = -0.350D;
    /**
     * The flame offset is applied inside the torch pose after its 0.55 scale, so 0.150 here moves
     * about 0.0825 in arms units.
     */
    private static final double FLAME_X = 0.000D;
    private static final double FLAME_Y = 0.150D;
    private static final double FLAME_Z = 0.000D;
    /**
     * With 32 frames stacked vertically, each frame spans 1/32 = 0.03125 of the V range.
     */
    private static final int FIRE_FRAME_COUNT = 32;
    private static final float FIRE_FRAME_HEIGHT_UV = 1.0F / FIRE_FRAME_COUNT;
    private final ItemRenderer itemRenderer;

    public ToolsmithTorchLayer(RenderLayerParent<Villager, VillagerModel<Villager>> renderer, ItemRenderer itemRenderer) {
        super(renderer);
        this.itemRenderer = itemRenderer;
    }

    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, Villager villager, float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        // Villagers that fail either check draw nothing from this layer and leave the pose stack
        // untouched.
        if (villager.m_20145_() || villager.m_7141_().m_35571_() != VillagerProfession.f_35598_) {
            return;
        }

        // Pruning with the current game time comes before the progress lookup, so old entries are
        // dropped before this villager's value is read.
        PushAnimationState.pruneOldEntries(villager.m_9236_().m_46467_());
        float attackProgress = PushAnimationState.getAttackProgress(villager, partialTick);
        // sin(progress·π) is 0 at progress 0 and 1 and peaks at 1 halfway, so the torch goes out
        // and back in one cycle. For example, progress 0.25 gives 0.7071, Y = 0.25 + 0.05·0.7071 ≈
        // 0.285 and Z = -0.30 - 0.05·0.7071 ≈ -0.335.
        float pushAmount = (float) Math.sin(attackProgress * Math.PI);
        double pushTranslationY = lerp(TORCH_IDLE_Y, TORCH_PUSH_Y, pushAmount);
        double pushTranslationZ = lerp(TORCH_IDLE_Z, TORCH_PUSH_Z, pushAmount);
        ModelPart root = this.m_117386_().m_142109_();
        // This returns before the pose push when the model has no arms child, so the stack stays
        // balanced and m_171324_ is never asked for a missing part.
        if (!root.m_233562_("arms")) {
            return;
        }

        // Everything until the matching pop is relative to the arms part: first its transform,
        // then the push offset, the rotations and a uniform 0.55 scale.
        poseStack.m_85836_();
        root.m_171324_("arms").m_104299_(poseStack);
        poseStack.m_85837_(TORCH_X, pushTranslationY, pushTranslationZ);
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-90.0F));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(135.0F));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(0.0F));
        poseStack.m_85841_(0.550F, 0.550F, 0.550F);
        this.itemRenderer.m_269491_(
                villager,
                TOOLSMITH_TORCH,
                ItemDisplayContext.FIXED,
                false,
                poseStack,
                bufferSource,
                villager.m_9236_(),
                packedLight,
                OverlayTexture.f_118083_,
                villager.m_19879_()
        );
        // This is called before the pop so the flame inherits the torch's transform and scale.
        renderAttachedFlame(poseStack, bufferSource, villager);
        poseStack.m_85849_();
    }

    /**
     * Draws two crossed textured quads at the flame offset; both share one vertex consumer and the
     * same animation frame.
     */
    private static void renderAttachedFlame(PoseStack poseStack, MultiBufferSource bufferSource, Villager villager) {
        // The fire texture is a vertical strip of animation frames; advance one frame every two ticks.
        int frame = (int) ((villager.m_9236_().m_46467_() / 2L) % FIRE_FRAME_COUNT);
        // For example, game time 100 gives frame 50 % 32 = 18, so V runs from 0.5625 to 0.59375.
        float minV = frame * FIRE_FRAME_HEIGHT_UV;
        float maxV = minV + FIRE_FRAME_HEIGHT_UV;
        // Quad size in the scaled torch space: 0.18 wide and 0.22 tall.
        float halfWidth = 0.090F;
        float height = 0.220F;

        // A separate push/pop keeps the flame offset and the 90 degree turn out of the caller's
        // pose.
        poseStack.m_85836_();
        poseStack.m_85837_(FLAME_X, FLAME_Y, FLAME_Z);
        VertexConsumer consumer = bufferSource.m_6299_(RenderType.m_110458_(FIRE_0));
        renderFlameQuad(poseStack, consumer, halfWidth, height, minV, maxV);
        // The second quad is turned 90 degrees so the two form a cross, which keeps the flame
        // visible from the side.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(90.0F));
        renderFlameQuad(poseStack, consumer, halfWidth, height, minV, maxV);
        poseStack.m_85849_();
    }

    /**
     * Emits one four-vertex quad in the current pose's XY plane, centred on X with a quarter of
     * its height below the origin. For height 0.22, bottom is -0.055 and top is 0.165.
     */
    private static void renderFlameQuad(PoseStack poseStack, VertexConsumer consumer, float halfWidth, float height, float minV, float maxV) {
        PoseStack.Pose pose = poseStack.m_85850_();
        Matrix4f position = pose.m_252922_();
        Matrix3f normal = pose.m_252943_();
        float bottom = -height * 0.25F;
        float top = height * 0.75F;

        // U spans the full texture width while V covers only the current frame. The bottom edge
        // takes maxV and the top takes minV, so the frame is drawn upright.
        vertex(consumer, position, normal, -halfWidth, bottom, 0.0F, 0.0F, maxV);
        vertex(consumer, position, normal, halfWidth, bottom, 0.0F, 1.0F, maxV);
        vertex(consumer, position, normal, halfWidth, top, 0.0F, 1.0F, minV);
        vertex(consumer, position, normal, -halfWidth, top, 0.0F, 0.0F, minV);
    }

    private static void vertex(VertexConsumer consumer, Matrix4f position, Matrix3f normal, float x, float y, float z, float u, float v) {
        // White full-alpha colour leaves the texture unchanged. The fixed packed light 15728880 is
        // used instead of the layer's packedLight, and the up-facing normal goes through the
        // pose's normal matrix.
        consumer.m_252986_(position, x, y, z)
                .m_6122_(255, 255, 255, 255)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(15728880)
                .m_252939_(normal, 0.0F, 1.0F, 0.0F)
                .m_5752_();
    }

    /**
     * Linear blend: amount 0 gives start, 1 gives end, and 0.5 gives the midpoint.
     */
    private static double lerp(double start, double end, float amount) {
        return start + (end - start) * amount;
    }
}
