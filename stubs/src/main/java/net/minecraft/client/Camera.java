// Stand-in for Minecraft's Camera, written for this project.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

/** A first-person camera at its entity's eyes, turned by the entity's yaw and pitch. */
public class Camera {
    Entity entity;

    public Vec3 m_90583_() {
        return new Vec3(entity.m_20185_(), entity.m_20188_(), entity.m_20189_());
    }

    public Quaternionf m_253121_() {
        return new Quaternionf().rotationYXZ((float) Math.toRadians(-entity.yRot), (float) Math.toRadians(entity.xRot), 0.0F);
    }
}
