// Stand-in for Forge's ProjectileImpactEvent, written for this project.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.HitResult;

// What a projectile hit; handlers may ask it to pass through an entity (SKIP_ENTITY).
public class ProjectileImpactEvent extends EntityEvent {
    public enum ImpactResult { DEFAULT, SKIP_ENTITY }

    private final HitResult ray;
    private ImpactResult result = ImpactResult.DEFAULT;

    public ProjectileImpactEvent(Projectile projectile, HitResult ray) {
        super(projectile);
        this.ray = ray;
    }

    public Projectile getProjectile() { return (Projectile) getEntity(); }
    public HitResult getRayTraceResult() { return ray; }
    public ImpactResult getImpactResult() { return result; }
    public void setImpactResult(ImpactResult result) { this.result = result; }
}
