// Stand-in for Minecraft's TraceableEntity, written for this project.
package net.minecraft.world.entity;

public interface TraceableEntity {
    Entity m_19749_();
}
