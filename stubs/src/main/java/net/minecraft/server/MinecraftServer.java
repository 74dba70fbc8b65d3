// Stand-in for Minecraft's MinecraftServer, written for this project.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class MinecraftServer {
    private static final long SEED = 20_240_101L;
    private final Scoreboard scoreboard = new Scoreboard();
    private final PlayerList playerList = new PlayerList();
    private final Commands commands = new Commands();
    /**
     * Only the overworld and the nether exist here. Minecraft's server also creates the End.
     */
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();

    public MinecraftServer(Path runDir) {
        levels.put(Level.f_46428_, new ServerLevel(this, Level.f_46428_, SEED, -64, 320));
        // Every run uses the fixed SEED, and the nether gets SEED + 1. In Minecraft, all
        // dimensions share the world's seed.
        levels.put(Level.f_46429_, new ServerLevel(this, Level.f_46429_, SEED + 1, 0, 256));
    }

    // ServerTickEvent START, each level's tick, ServerTickEvent END.
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        for (ServerLevel level : levels.values()) {
            level.tick();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }

    public ServerLevel overworld() {
        return levels.get(Level.f_46428_);
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public Iterable<ServerLevel> m_129785_() {
        return levels.values();
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    public Scoreboard getScoreboard() {
        return scoreboard;
    }

    public Commands getCommands() {
        return commands;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, null, 4, component -> System.out.println(component.getString()));
    }

    // Saves each level's dirty saved data into its storage.
    public void saveAll() {
        for (ServerLevel level : levels.values()) {
            level.m_8895_().save();
        }
    }
}
