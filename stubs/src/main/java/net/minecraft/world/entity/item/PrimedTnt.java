// Stand-in for Minecraft's PrimedTnt, written for this project.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TraceableEntity;
import net.minecraft.world.level.Level;

// Counts its fuse down each tick; at zero it is discarded and explodes (radius 4) where it is.
public class PrimedTnt extends Entity implements TraceableEntity {
    private final LivingEntity owner;
    public int fuse = 80;

    public PrimedTnt(Level level, double x, double y, double z, LivingEntity owner) {
        super(EntityType.TNT, level);
        m_6034_(x, y, z);
        this.owner = owner;
    }

    public void m_32085_(int fuse) { this.fuse = fuse; }
    @Override
    public Entity m_19749_() { return owner; }

    @Override
    public void tick() {
        super.tick();
        if (--fuse <= 0) {
            m_146870_();
            m_9236_().m_254849_(this, m_20185_(), m_20186_(), m_20189_(), 4.0F, Level.ExplosionInteraction.TNT);
        }
    }
}
