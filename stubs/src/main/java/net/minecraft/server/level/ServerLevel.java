// Stand-in for Minecraft's ServerLevel, written for this project.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class ServerLevel extends Level implements ServerLevelAccessor {
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, long seed, int minY, int maxY) {
        super(server, dimension, seed, minY, maxY);
    }

    // LevelTickEvent START, game time +1, each entity still in the level ticks, LevelTickEvent END.
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, this));
        gameTime++;
        for (Entity entity : new ArrayList<>(entities)) {
            if (entities.contains(entity)) {
                entity.tick();
            }
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, this));
    }

    public List<ServerPlayer> m_6907_() {
        // Builds a new list on each call. Minecraft returns the level's own live player list.
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity instanceof ServerPlayer player) {
                players.add(player);
            }
        }
        return players;
    }

    public Entity m_8791_(UUID uuid) {
        for (Entity entity : entities) {
            if (uuid.equals(entity.m_20148_())) {
                return entity;
            }
        }
        return null;
    }

    public Iterable<Entity> m_8583_() {
        return new ArrayList<>(entities);
    }

    // Recorded like addParticle; returns the count sent.
    public <T extends ParticleOptions> int m_8767_(T type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        particles.add(new Particle(type, x, y, z, count, dx, dy, dz, speed));
        // Returns count. Minecraft's sendParticles returns how many players the packet reached.
        return count;
    }

    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }
}
