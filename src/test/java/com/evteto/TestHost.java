package com.evteto;

import com.evteto.core.team.KeeperTeams;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerData;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;

/**
 * Starts the stand-in host with the mod loaded, in a fresh run folder, and puts players and
 * villagers into its overworld as the game would.
 */
public final class TestHost {
    public final MinecraftServer server;
    public final ServerLevel level;
    public final Path runDir;

    /**
     * Each host gets a new empty temp folder as its run folder; the checked IOException is
     * rethrown unchecked so server() and client() declare nothing.
     */
    private TestHost(Dist dist) {
        try {
            runDir = Files.createTempDirectory("evteto-run");
        } catch (IOException exception) {
            throw new IllegalStateException(exception);
        }
        server = ModLoader.start(dist, runDir);
        level = server.overworld();
    }

    public static TestHost server() {
        return new TestHost(Dist.DEDICATED_SERVER);
    }

    public static TestHost client() {
        return new TestHost(Dist.CLIENT);
    }

    /**
     * Runs the ticks one after another on the calling thread; zero or a negative count does
     * nothing.
     */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tick();
        }
    }

    /**
     * Logs a player in at the given position; a non-null team is joined on the scoreboard.
     */
    public ServerPlayer player(String name, String team, double x, double y, double z) {
        ServerPlayer player = new ServerPlayer(server, level, name);
        player.m_6034_(x, y, z);
        server.m_6846_().placeNewPlayer(player);
        // With a null team the scoreboard is not touched.
        if (team != null) {
            joinTeam(player.m_6302_(), team);
        }
        return player;
    }

    /**
     * The team is created on first use, so tests need not register teams; later calls with the
     * same name reuse it.
     */
    public void joinTeam(String playerName, String team) {
        PlayerTeam scoreboardTeam = server.getScoreboard().getPlayerTeam(team);
        if (scoreboardTeam == null) {
            scoreboardTeam = server.getScoreboard().addPlayerTeam(team);
        }
        server.getScoreboard().addPlayerToTeam(playerName, scoreboardTeam);
    }

    /**
     * Adds a villager of the given profession, level and team (none when null).
     */
    public Villager villager(VillagerProfession profession, int villagerLevel, String team, double x, double y, double z) {
        Villager villager = EntityType.f_20492_.m_20615_(level);
        villager.m_34375_(new VillagerData(profession, villagerLevel));
        // With a null team, KeeperTeams is not called at all.
        if (team != null) {
            KeeperTeams.setTeam(villager, team);
        }
        villager.m_6034_(x, y, z);
        level.m_7967_(villager);
        return villager;
    }
}
