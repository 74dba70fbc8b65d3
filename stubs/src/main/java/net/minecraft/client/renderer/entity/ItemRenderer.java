// Stand-in for Minecraft's ItemRenderer, written for this project.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.joml.Matrix4f;

/** Records each item it is asked to draw, with a copy of the pose matrix and the pose's transform count. */
public class ItemRenderer {
    public final List<Draw> draws = new ArrayList<>();

    public void m_269491_(LivingEntity entity, ItemStack stack, ItemDisplayContext context, boolean leftHand,
                          PoseStack poseStack, MultiBufferSource buffers, Level level, int light, int overlay, int seed) {
        PoseStack.Pose pose = poseStack.m_85850_();
        draws.add(new Draw(entity, stack, context, leftHand, new Matrix4f(pose.m_252922_()), pose.transforms,
                buffers, level, light, overlay, seed));
    }

    public record Draw(LivingEntity entity, ItemStack stack, ItemDisplayContext context, boolean leftHand, Matrix4f pose,
                       int transforms, MultiBufferSource buffers, Level level, int light, int overlay, int seed) {
    }
}
