// Stand-in for Minecraft's ShulkerBullet, written for this project.
package net.minecraft.world.entity.projectile;

import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

// Recorded: the entity it homes in on and the axis it starts along.
public class ShulkerBullet extends Projectile {
    public final Entity finalTarget;
    public final Direction.Axis axis;

    public ShulkerBullet(Level level, LivingEntity shooter, Entity target, Direction.Axis axis) {
        super(EntityType.SHULKER_BULLET, level, shooter);
        finalTarget = target;
        this.axis = axis;
    }
}
