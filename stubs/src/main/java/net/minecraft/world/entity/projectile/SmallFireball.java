// Stand-in for Minecraft's SmallFireball, written for this project.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

// Recorded: the push it was launched with (its acceleration per tick in the game).
public class SmallFireball extends Projectile {
    public final double xPower, yPower, zPower;

    public SmallFireball(Level level, LivingEntity shooter, double xPower, double yPower, double zPower) {
        super(EntityType.SMALL_FIREBALL, level, shooter);
        this.xPower = xPower;
        this.yPower = yPower;
        this.zPower = zPower;
    }
}
