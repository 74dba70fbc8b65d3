package com.evteto.villager;

import com.evteto.EvteToConfig;
import com.evteto.core.team.KeeperTeams;

import java.util.Optional;

import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;

/**
 * Decides whether a player may command a villager, and whether a villager counts as hostile, based
 * on their teams.
 */
public final class KeeperVillagerTeamRules {
    private KeeperVillagerTeamRules() {
    }

    /**
     * Both sides must have a team; a teamless player or villager can never be controlled. Sharing
     * the same team always grants control. Allied teams grant control only when
     * EvteToConfig.controlAllies is on.
     */
    public static boolean canPlayerControlVillager(Player player, Villager villager) {
        Optional<String> playerTeam = KeeperTeams.getTeam(player);
        Optional<String> villagerTeam = KeeperTeams.getTeam(villager);
        if (playerTeam.isEmpty() || villagerTeam.isEmpty()) {
            return false;
        }
        if (playerTeam.get().equals(villagerTeam.get())) {
            return true;
        }
        return EvteToConfig.controlAllies && KeeperTeams.areFriendly(player, villager);
    }

    /**
     * Both sides must have a team, so a villager or player with no team is never an enemy. Beyond
     * that, any pair that is not friendly counts as an enemy.
     */
    public static boolean isEnemyVillager(Player player, Villager villager) {
        return !KeeperTeams.getTeam(player).isEmpty()
                && !KeeperTeams.getTeam(villager).isEmpty()
                && !KeeperTeams.areFriendly(player, villager);
    }
}
