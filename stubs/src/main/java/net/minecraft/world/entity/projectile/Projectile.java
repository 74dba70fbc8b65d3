// Stand-in for Minecraft's Projectile, written for this project.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.TraceableEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

// No flight: shoot() records the direction, velocity and inaccuracy and sets the motion to direction * velocity.
public abstract class Projectile extends Entity implements TraceableEntity {
    private Entity owner;
    public Vec3 shotDirection;
    public float shotVelocity, shotInaccuracy;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    // Placed as a shot from the shooter: at its eye height less 0.1, owned by it.
    protected Projectile(EntityType<? extends Projectile> type, Level level, Entity shooter) {
        this(type, level);
        m_6034_(shooter.m_20185_(), shooter.m_20188_() - 0.1D, shooter.m_20189_());
        owner = shooter;
    }

    public void m_5602_(Entity owner) { this.owner = owner; }
    @Override
    public Entity m_19749_() { return owner; }

    public void m_6686_(double x, double y, double z, float velocity, float inaccuracy) {
        shotDirection = new Vec3(x, y, z);
        shotVelocity = velocity;
        shotInaccuracy = inaccuracy;
        // Inaccuracy is only recorded; the game adds random spread from it.
        m_20256_(shotDirection.m_82541_().m_82490_(velocity));
    }
}
