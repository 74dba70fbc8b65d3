// Stand-in for Minecraft's EntityRenderDispatcher, written for this project.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.world.entity.EntityType;

import org.joml.Quaternionf;

public class EntityRenderDispatcher {
    public final Map<EntityType<?>, LivingEntityRenderer<?, ?>> renderers = new HashMap<>();
    private final Camera camera;

    public EntityRenderDispatcher(Camera camera) {
        this.camera = camera;
    }

    /**
     * Reads the camera on each call, where Minecraft returns the orientation it stored in prepare.
     */
    public Quaternionf m_253208_() {
        return camera.m_253121_();
    }
}
