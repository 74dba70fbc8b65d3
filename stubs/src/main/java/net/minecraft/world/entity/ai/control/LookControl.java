// Stand-in for Minecraft's LookControl, written for this project.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;

// Records where the mob was told to look and how fast it may turn.
public class LookControl {
    public Entity lookAtEntity;
    public float maxYRotSpeed, maxXRotSpeed;

    public void m_24960_(Entity entity, float maxYRotSpeed, float maxXRotSpeed) {
        lookAtEntity = entity;
        this.maxYRotSpeed = maxYRotSpeed;
        this.maxXRotSpeed = maxXRotSpeed;
    }
}
