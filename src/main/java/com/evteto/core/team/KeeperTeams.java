package com.evteto.core.team;

import java.util.List;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.scores.Team;

/**
 * Team names and team lookups shared by players, villagers and the projectiles they throw. A
 * player's team is its scoreboard team; any other entity keeps its team in its persistent data.
 */
public final class KeeperTeams {
    /**
     * All team data sits under this one root tag; renaming it leaves teams already saved under the
     * old name unread.
     */
    private static final String ROOT_TAG = "EvteTo";
    private static final String TEAM_TAG = "Team";
    private static final String NO_TEAM = "None";
    private static final String DEFAULT_TEAM = "Green";
    /**
     * The torch order; portal data makes one section for each, in this order.
     */
    private static final List<String> TEAMS = List.of("Green", "Blue", "Red", "Yellow");

    private KeeperTeams() {
    }

    public static List<String> allTeams() {
        return TEAMS;
    }

    /**
     * Trims the name and gives a known team, or "None", its own spelling whatever the case; other
     * names stay as given, and a missing name falls back to the default team.
     */
    public static String normalizeTeamName(String team) {
        // A missing or blank name means the default team, not "None", so setTeam with no name
        // joins Green.
        if (team == null || team.isBlank()) {
            return DEFAULT_TEAM;
        }
        // Known names match ignoring case and outer spaces: " green " becomes "Green".
        String trimmed = team.trim();
        for (String known : TEAMS) {
            if (known.equalsIgnoreCase(trimmed)) {
                return known;
            }
        }
        // Unknown names come back trimmed in their own case, so they never equal a known team's
        // spelling.
        return NO_TEAM.equalsIgnoreCase(trimmed) ? NO_TEAM : trimmed;
    }

    public static Optional<String> getStoredTeamName(Entity entity) {
        String team = entity.getPersistentData().m_128469_(ROOT_TAG).m_128461_(TEAM_TAG);
        // Blank is tested before normalizing, because normalizing a blank value would give the
        // default team instead of no team.
        return team.isBlank() ? Optional.empty() : Optional.of(normalizeTeamName(team));
    }

    public static void setTeam(Entity entity, String team) {
        CompoundTag keeperData = entity.getPersistentData().m_128469_(ROOT_TAG);
        keeperData.m_128359_(TEAM_TAG, normalizeTeamName(team));
        entity.getPersistentData().m_128365_(ROOT_TAG, keeperData);
    }

    /**
     * Projectiles and TNT carry the team of the villager that threw them.
     */
    public static void copyTeam(Entity from, Entity to) {
        // A source with no team leaves the target's stored team as it was.
        getTeam(from).ifPresent(team -> setTeam(to, team));
    }

    /**
     * The scoreboard team (joined with /team join and synced to clients) wins over the stored one;
     * a player with neither is "None".
     */
    public static String getActivePlayerTeam(Player player) {
        Team scoreboardTeam = player.m_5647_();
        if (scoreboardTeam != null) {
            return normalizeTeamName(scoreboardTeam.m_5758_());
        }
        return getStoredTeamName(player).orElse(NO_TEAM);
    }

    public static Optional<String> getTeam(Entity entity) {
        String team = entity instanceof Player player
                ? getActivePlayerTeam(player)
                : getStoredTeamName(entity).orElse(NO_TEAM);
        // Both "None" and missing data come out empty, so callers only need to check presence.
        return NO_TEAM.equals(team) ? Optional.empty() : Optional.of(team);
    }

    /**
     * Teams are friendly only to themselves: nothing in this mod forms alliances.
     */
    public static boolean areFriendlyTeams(Level level, String first, String second) {
        // Both sides are normalized first, so "green" and " Green " count as the same team.
        return isTeam(first) && isTeam(second) && normalizeTeamName(first).equals(normalizeTeamName(second));
    }

    public static String alliancesText(Level level) {
        return "none";
    }

    /**
     * False when either side has no team, so a teamless attacker can still hurt anything.
     */
    public static boolean areFriendly(Entity first, Entity second) {
        Optional<String> firstTeam = getTeam(first);
        Optional<String> secondTeam = getTeam(second);
        return firstTeam.isPresent() && secondTeam.isPresent()
                && areFriendlyTeams(first.m_9236_(), firstTeam.get(), secondTeam.get());
    }

    private static boolean isTeam(String team) {
        // Trimmed before comparing, so " none " also counts as no team.
        return team != null && !team.isBlank() && !NO_TEAM.equalsIgnoreCase(team.trim());
    }
}
