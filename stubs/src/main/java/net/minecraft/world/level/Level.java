// Stand-in for Minecraft's Level, written for this project.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.level.ExplosionEvent;

/**
 * Keeps block states in a map, where a missing position means air, and entities in a list; a
 * client-side instance shares both with its server instance, and particles, sounds, level events
 * and explosions are appended to public lists rather than sent anywhere.
 */
public abstract class Level implements LevelHeightAccessor {
    public static final ResourceKey<Level> f_46428_ = dimensionKey("overworld");
    public static final ResourceKey<Level> f_46429_ = dimensionKey("the_nether");

    public enum ExplosionInteraction { TNT }

    // Recorded requests (no rendering or audio here). addParticle records count 1 with its velocity in dx/dy/dz.
    public record Particle(ParticleOptions type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {}
    public record Sound(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {}
    public record LevelEventCall(int type, BlockPos pos, int data) {}

    public final RandomSource f_46441_;
    protected final MinecraftServer server;
    private final ResourceKey<Level> dimension;
    private final boolean clientSide;
    private final int minY;
    private final int maxY;
    private final Level mirrored;
    protected final Map<BlockPos, BlockState> blocks;
    protected final List<Entity> entities;
    protected long gameTime;
    public final List<Particle> particles = new ArrayList<>();
    public final List<Sound> sounds = new ArrayList<>();
    public final List<LevelEventCall> levelEvents = new ArrayList<>();
    public final List<Explosion> explosions = new ArrayList<>();

    protected Level(MinecraftServer server, ResourceKey<Level> dimension, long seed, int minY, int maxY) {
        this.server = server;
        this.dimension = dimension;
        this.clientSide = false;
        this.f_46441_ = RandomSource.create(seed);
        this.minY = minY;
        this.maxY = maxY;
        this.mirrored = null;
        this.blocks = new HashMap<>();
        this.entities = new ArrayList<>();
    }

    // Client-side mirror: shares block states and entities with the given level and reads its game time.
    protected Level(Level mirrored) {
        this.server = mirrored.server;
        this.dimension = mirrored.dimension;
        this.clientSide = true;
        this.f_46441_ = RandomSource.create(0L);
        this.minY = mirrored.minY;
        this.maxY = mirrored.maxY;
        this.mirrored = mirrored;
        this.blocks = mirrored.blocks;
        this.entities = mirrored.entities;
    }

    private static ResourceKey<Level> dimensionKey(String name) {
        return ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(name));
    }

    public boolean m_5776_() {
        return clientSide;
    }

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    public long m_46467_() {
        return mirrored != null ? mirrored.m_46467_() : gameTime;
    }

    public Scoreboard getScoreboard() {
        return server.getScoreboard();
    }

    /**
     * A new DamageSources is built on every call, unlike Minecraft, which returns one held
     * instance.
     */
    public DamageSources m_269111_() {
        return new DamageSources();
    }

    @Override
    public int m_141937_() {
        return minY;
    }

    @Override
    public int m_151558_() {
        return maxY;
    }

    // Every chunk counts as loaded; only positions outside the build height are not.
    public boolean m_46749_(BlockPos pos) {
        return pos.m_123342_() >= minY && pos.m_123342_() < maxY;
    }

    /**
     * Positions outside the build height also read as plain air here, unlike Minecraft, which
     * gives void air.
     */
    public BlockState m_8055_(BlockPos pos) {
        BlockState state = blocks.get(pos);
        return state != null ? state : Blocks.f_50016_.m_49966_();
    }

    /**
     * The flags are ignored here: no neighbour updates or client sync happen, unlike Minecraft.
     */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (!m_46749_(pos)) {
            return false;
        }
        if (state.m_60795_()) {
            blocks.remove(pos);
        } else {
            blocks.put(pos.m_7949_(), state);
        }
        return true;
    }

    /**
     * Always sets air and ignores isMoving, unlike Minecraft, which leaves the fluid's block in
     * place, such as water.
     */
    public boolean m_7471_(BlockPos pos, boolean isMoving) {
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    public Entity m_6815_(int id) {
        for (Entity entity : entities) {
            if (entity.m_19879_() == id) {
                return entity;
            }
        }
        return null;
    }

    public Player m_46003_(UUID uuid) {
        for (Entity entity : entities) {
            if (entity instanceof Player player && uuid.equals(player.m_20148_())) {
                return player;
            }
        }
        return null;
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (type.isInstance(entity) && entity.m_20191_().m_82381_(box) && filter.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    public boolean m_7967_(Entity entity) {
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) {
            return false;
        }
        entities.add(entity);
        return true;
    }

    // Called by Entity when it is discarded, killed or dies.
    public void removeEntity(Entity entity) {
        if (entities.remove(entity)) {
            MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, this));
        }
    }

    public void m_7106_(ParticleOptions type, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        particles.add(new Particle(type, x, y, z, 1, xSpeed, ySpeed, zSpeed, 0.0D));
    }

    public void m_6263_(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(new Sound(player, x, y, z, sound, source, volume, pitch));
    }

    public void m_46796_(int type, BlockPos pos, int data) {
        levelEvents.add(new LevelEventCall(type, pos, data));
    }

    // Breaks the non-air blocks within the radius and hurts the entities within twice the radius,
    // after ExplosionEvent.Start (cancelable) and ExplosionEvent.Detonate (lists editable).
    public Explosion m_254849_(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        Explosion explosion = new Explosion(this, source, x, y, z, radius);
        if (MinecraftForge.EVENT_BUS.post(new ExplosionEvent.Start(this, explosion))) {
            return explosion;
        }
        explosions.add(explosion);
        // Blast resistance is not checked here, so obsidian breaks too, unlike Minecraft.
        for (BlockPos pos : blocks.keySet()) {
            double dx = pos.m_123341_() + 0.5D - x, dy = pos.m_123342_() + 0.5D - y, dz = pos.m_123343_() + 0.5D - z;
            if (dx * dx + dy * dy + dz * dz <= radius * radius) {
                explosion.getToBlow().add(pos);
            }
        }
        double reach = radius * 2.0D;
        List<Entity> hit = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity != source && entity.m_20275_(x, y, z) <= reach * reach) {
                hit.add(entity);
            }
        }
        MinecraftForge.EVENT_BUS.post(new ExplosionEvent.Detonate(this, explosion, hit));
        for (BlockPos pos : new ArrayList<>(explosion.getToBlow())) {
            m_7471_(pos, false);
        }
        Entity causing = source instanceof PrimedTnt tnt && tnt.m_19749_() != null ? tnt.m_19749_() : source;
        for (Entity entity : hit) {
            double impact = 1.0D - Math.sqrt(entity.m_20275_(x, y, z)) / reach;
            // Unlike Minecraft, damage does not shrink when blocks hide the entity and is not
            // rounded down; radius 4 gives reach 8, so at distance 4 impact is 0.5 and damage is
            // 0.375 * 7 * 8 + 1 = 22.
            entity.m_6469_(m_269111_().m_269036_(source, causing), (float) ((impact * impact + impact) / 2.0D * 7.0D * reach + 1.0D));
        }
        return explosion;
    }
}
