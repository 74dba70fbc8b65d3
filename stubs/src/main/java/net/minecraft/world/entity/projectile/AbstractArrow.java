// Stand-in for Minecraft's AbstractArrow, written for this project.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public abstract class AbstractArrow extends Projectile {
    public enum Pickup { DISALLOWED, ALLOWED }

    /**
     * ALLOWED for any shooter here, while the game allows pickup only for arrows a player shoots.
     */
    public AbstractArrow.Pickup f_36705_ = Pickup.ALLOWED;
    public double baseDamage = 2.0D;
    public boolean shotFromCrossbow;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level, LivingEntity shooter) {
        super(type, level, shooter);
    }

    public void m_36781_(double damage) { baseDamage = damage; }
    public void m_36793_(boolean fromCrossbow) { shotFromCrossbow = fromCrossbow; }
}
