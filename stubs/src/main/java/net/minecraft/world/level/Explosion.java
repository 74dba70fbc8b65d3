// Stand-in for Minecraft's Explosion, written for this project.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class Explosion {
    private final Entity source;
    private final Vec3 position;
    public final float radius;
    private final List<BlockPos> toBlow = new ArrayList<>();

    public Explosion(Level level, Entity source, double x, double y, double z, float radius) {
        this.source = source;
        this.position = new Vec3(x, y, z);
        this.radius = radius;
    }

    public Entity m_253049_() {
        return source;
    }

    public Entity getExploder() {
        return source;
    }

    public Vec3 getPosition() {
        return position;
    }

    // Positions the blast will break; filled by Level.explode before Detonate.
    public List<BlockPos> getToBlow() {
        return toBlow;
    }
}
