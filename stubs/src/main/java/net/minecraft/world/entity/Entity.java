// Stand-in for Minecraft's Entity, written for this project.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Team;

public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private final int id = NEXT_ID.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    private final EntityType<?> type;
    private Level level;
    private double x, y, z;
    public float yRot, xRot;
    private Vec3 deltaMovement = new Vec3(0, 0, 0);
    private final CompoundTag persistentData = new CompoundTag();
    private boolean removed;
    public int f_19797_;
    public int remainingFireTicks;
    public boolean invisible;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public void tick() {
        f_19797_++;
        // Fire only counts down here. In Minecraft, burning entities also take fire damage every
        // 20 ticks.
        if (remainingFireTicks > 0) remainingFireTicks--;
    }

    public int m_19879_() { return id; }
    public UUID m_20148_() { return uuid; }
    public EntityType<?> m_6095_() { return type; }
    public Level m_9236_() { return level; }
    /**
     * Every entity shares its level's random source here. In Minecraft, each entity owns its own.
     */
    public RandomSource m_217043_() { return level.f_46441_; }
    public DamageSources m_269291_() { return level.m_269111_(); }
    public CompoundTag getPersistentData() { return persistentData; }

    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public double m_20227_(double heightScale) { return y + m_20206_() * heightScale; }
    public double m_20188_() { return y + m_20206_() * 0.85D; }
    public float m_20206_() { return type.height; }
    public BlockPos m_20183_() { return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }

    public AABB m_20191_() {
        double half = type.width / 2.0D;
        return new AABB(x - half, y, z - half, x + half, y + type.height, z + half);
    }

    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void m_6021_(double x, double y, double z) { m_6034_(x, y, z); }

    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public Vec3 m_20184_() { return deltaMovement; }
    public void m_20256_(Vec3 motion) { deltaMovement = motion; }

    public double m_20275_(double x, double y, double z) {
        double dx = this.x - x, dy = this.y - y, dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double m_20280_(Entity other) { return m_20275_(other.x, other.y, other.z); }
    public float m_20270_(Entity other) { return (float) Math.sqrt(m_20280_(other)); }

    public boolean m_6469_(DamageSource source, float amount) { return false; }
    public boolean m_6084_() { return !removed; }
    public boolean m_213877_() { return removed; }
    public boolean m_5833_() { return false; }
    public boolean m_20145_() { return invisible; }

    /**
     * Applies no fire protection reduction, which Minecraft applies to living entities.
     */
    public void m_20254_(int seconds) { remainingFireTicks = Math.max(remainingFireTicks, seconds * 20); }
    public void m_20095_() { remainingFireTicks = 0; }

    // Removal from the world: the level drops the entity and posts EntityLeaveLevelEvent.
    public void m_146870_() {
        if (removed) return;
        removed = true;
        level.removeEntity(this);
    }

    public String m_6302_() { return uuid.toString(); }
    public Team m_5647_() { return level.getScoreboard().getPlayersTeam(m_6302_()); }
    public void m_213846_(Component message) { }
}
