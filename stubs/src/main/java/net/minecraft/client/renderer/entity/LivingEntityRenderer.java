// Stand-in for Minecraft's LivingEntityRenderer, written for this project.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.common.MinecraftForge;

public abstract class LivingEntityRenderer<T extends LivingEntity, M> implements RenderLayerParent<T, M> {
    private final M model;
    public final List<RenderLayer<T, M>> layers = new ArrayList<>();

    protected LivingEntityRenderer(M model) {
        this.model = model;
    }

    @Override
    public M getModel() {
        return model;
    }

    public final boolean m_115326_(RenderLayer<T, M> layer) {
        return layers.add(layer);
    }

    /** One frame of this entity as the game draws it: every layer (no limb animation), then RenderLivingEvent.Post. */
    public void render(T entity, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        for (RenderLayer<T, M> layer : layers) {
            // Minecraft passes tickCount plus partialTick as ageInTicks, along with the real limb
            // and head angles. This stub passes zeros and partialTick, and posts no Pre event and
            // draws no model.
            layer.m_6494_(poseStack, buffers, packedLight, entity, 0, 0, partialTick, partialTick, 0, 0);
        }
        MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Post<>(entity, poseStack, buffers, packedLight));
    }
}
