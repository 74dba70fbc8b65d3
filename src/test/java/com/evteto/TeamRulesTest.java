/*
 * Checks team rules for combat and team names. Projectiles pass through teammates, damage between
 * teammates is refused and the victim's fire is cleared, and KeeperTeams normalizes names, with
 * the team a player is created with outranking a later setTeam. Projectile outcomes come from
 * posting ProjectileImpactEvent; attacks go through the event bus or through m_6469_ on the
 * villager, whose return value and health are then checked.
 */
package com.evteto;

import static org.junit.jupiter.api.Assertions.*;

import com.evteto.core.team.KeeperTeams;
import java.util.Optional;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class TeamRulesTest {
    static TestHost host;

    @BeforeAll
    static void start() {
        host = TestHost.server();
    }

    static Villager villager(String team, double x) {
        return host.villager(VillagerProfession.NONE, 1, team, x, 64, 0);
    }

    /**
     * Posts a hit of the arrow on target and returns the impact result the listeners chose.
     */
    static ProjectileImpactEvent.ImpactResult impact(Arrow arrow, Villager target) {
        var event = new ProjectileImpactEvent(arrow, new EntityHitResult(target));
        MinecraftForge.EVENT_BUS.post(event);
        return event.getImpactResult();
    }

    @Test
    void friendlyProjectilesPassThroughAndFriendlyHitsAreCancelled() {
        ServerPlayer player = host.player("FireA", "Red", 0, 64, 0);
        Villager shooter = villager("Red", 1), red = villager("Red", 2), blue = villager("Blue", 3);
        Arrow arrow = new Arrow(host.level, shooter);
        // The arrow takes the shooter's team, so the checks below compare Red with each target's
        // team.
        KeeperTeams.copyTeam(shooter, arrow);
        // The arrow passes the Red teammate with SKIP_ENTITY, while the Blue villager gets
        // DEFAULT.
        assertEquals(ProjectileImpactEvent.ImpactResult.SKIP_ENTITY, impact(arrow, red));
        assertEquals(ProjectileImpactEvent.ImpactResult.DEFAULT, impact(arrow, blue));
        DamageSource hit = new DamageSource("player", player, player);
        // A Red player's hit on the Red villager is cancelled; after m_20254_(5) the direct hit
        // returns false, health stays 20 and remainingFireTicks drops to 0.
        assertTrue(MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(red, hit)));
        red.m_20254_(5);
        assertFalse(red.m_6469_(hit, 4));
        assertEquals(20, red.m_21223_());
        assertEquals(0, red.remainingFireTicks);
        // The same 4-point hit lands on Blue: 20 - 4 = 16.
        assertTrue(blue.m_6469_(hit, 4));
        assertEquals(16, blue.m_21223_());
    }

    @Test
    void teamlessAttackerStillHurtsAndHurtStageFallsBackToCausingEntity() {
        ServerPlayer player = host.player("FireB", "Red", 1000, 64, 0);
        ServerPlayer loner = host.player("FireC", null, 1000, 64, 0);
        Villager red = villager("Red", 1002);
        Zombie zombie = EntityType.ZOMBIE.m_20615_(host.level);
        // A zombie and a teamless player each deal 3: 20 - 3 - 3 = 14.
        assertTrue(red.m_6469_(new DamageSource("mob", zombie, zombie), 3));
        assertTrue(red.m_6469_(new DamageSource("player", loner, loner), 3));
        assertEquals(14, red.m_21223_());
        Arrow arrow = new Arrow(host.level, red);
        host.level.m_7967_(arrow);
        KeeperTeams.copyTeam(red, arrow);
        red.m_20254_(5);
        var hurt = new LivingHurtEvent(red, new DamageSource("arrow", arrow, red), 3);
        // An arrow carrying red's team hurting red is cancelled at the hurt stage, the fire is
        // cleared, and m_213877_ on the arrow is then true.
        assertTrue(MinecraftForge.EVENT_BUS.post(hurt));
        assertEquals(0, red.remainingFireTicks);
        assertTrue(arrow.m_213877_());
        // With no direct entity, the Red causing player decides, so this hurt is cancelled as
        // well.
        assertTrue(MinecraftForge.EVENT_BUS.post(new LivingHurtEvent(red, new DamageSource("magic", null, player), 3)));
    }

    @Test
    void teamNamesNormalizeAndScoreboardTeamWins() {
        // Names are trimmed and title-cased, and blank or null names become Green.
        assertEquals("Red", KeeperTeams.normalizeTeamName("  rED "));
        assertEquals("None", KeeperTeams.normalizeTeamName("NONE"));
        assertEquals("Purple", KeeperTeams.normalizeTeamName(" Purple"));
        assertEquals("Green", KeeperTeams.normalizeTeamName(" "));
        assertEquals("Green", KeeperTeams.normalizeTeamName(null));
        ServerPlayer player = host.player("NameA", "yellow", 2000, 64, 0);
        ServerPlayer loner = host.player("NameB", null, 2000, 64, 0);
        KeeperTeams.setTeam(player, "Blue");
        KeeperTeams.setTeam(loner, "blue");
        // The team the player was created with wins over setTeam; a player created without one
        // takes the team it is given.
        assertEquals(Optional.of("Yellow"), KeeperTeams.getTeam(player));
        assertEquals(Optional.of("Blue"), KeeperTeams.getTeam(loner));
        Villager none = villager("none", 2002);
        // A villager on team none reads back as having no team, and two such villagers are not
        // friendly.
        assertEquals(Optional.empty(), KeeperTeams.getTeam(none));
        assertFalse(KeeperTeams.areFriendly(none, villager("None", 2003)));
    }
}
