// Stand-in for Minecraft's PathNavigation, written for this project.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

// No path-finding: records the current target (entity or position) and speed; stop() clears them.
public class PathNavigation {
    public Entity targetEntity;
    public Vec3 targetPos;
    public double speed;
    public int stopCount;

    /**
     * Always true; the game gives false with no path.
     */
    public boolean m_26519_(double x, double y, double z, double speed) {
        targetEntity = null;
        targetPos = new Vec3(x, y, z);
        this.speed = speed;
        return true;
    }

    public boolean m_5624_(Entity entity, double speed) {
        targetEntity = entity;
        targetPos = null;
        this.speed = speed;
        return true;
    }

    public void m_26573_() {
        targetEntity = null;
        targetPos = null;
        speed = 0.0D;
        stopCount++;
    }
}
