/*
 * Server-side tests for each keeper profession's support ability. Each test builds scenes in a
 * shared level and runs one or more ticks. It then reads the effects, health, happiness or
 * cooldown ticks that the ability left behind. The TestHost is made once for all tests. Each scene
 * sits at its own x, 100 or more blocks from the others.
 */
package com.evteto;

import static com.evteto.villager.KeeperProfession.*;
import static org.junit.jupiter.api.Assertions.*;

import com.evteto.villager.KeeperProfession;
import com.evteto.villager.KeeperVillagerData;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class AbilitiesTest {
    static TestHost host;

    @BeforeAll
    static void start() {
        host = TestHost.server();
    }

    /** A keeper of team Green, a zombie 1.5 blocks east and an injured Green villager 1.5 blocks west. */
    static LivingEntity[] scene(KeeperProfession p, int level, double x) {
        // The keeper is Green, the zombie is its nearby enemy and the ally is a second Green
        // villager. All three sit on one line along x.
        Villager v = host.villager(p.villagerProfession(), level, "Green", x, 64, 0);
        Zombie z = EntityType.ZOMBIE.m_20615_(host.level);
        z.m_6034_(x + 1.5, 64, 0);
        host.level.m_7967_(z);
        Villager ally = host.villager(VillagerProfession.NONE, 1, "Green", x - 1.5, 64, 0);
        // The ally starts at 10 health, so a heal is visible: at level 1 the cleric lifts it to
        // 18.
        ally.m_21153_(10);
        return new LivingEntity[] {v, z, ally};
    }

    /**
     * Ten scenes are checked after a single tick, so each ability has to fire on its first chance.
     * Some effects land on the zombie, some on the keeper itself, and the fletcher's lands on both
     * the keeper and the ally.
     */
    @Test
    void eachSupportAbilityTakesHoldOnFirstChance() {
        LivingEntity[] farmer = scene(FARMER, 1, 1000), fletcher = scene(FLETCHER, 1, 1100),
            weaponsmith = scene(WEAPONSMITH, 1, 1200), armorer = scene(ARMORER, 1, 1300),
            fisherman = scene(FISHERMAN, 1, 1400), mason = scene(MASON, 1, 1500),
            leatherworker = scene(LEATHERWORKER, 1, 1600), cartographer = scene(CARTOGRAPHER, 1, 1700),
            librarian = scene(LIBRARIAN, 1, 1800), cleric = scene(CLERIC, 1, 1900);
        // Happiness is set to 50 before the tick; the fisherman's ability then raises it to 52.
        KeeperVillagerData.setHappiness((Villager) fisherman[0], 50);
        host.tick(1);
        assertTrue(farmer[1].m_21023_(MobEffects.f_19597_));
        assertTrue(fletcher[0].m_21023_(MobEffects.f_19596_) && fletcher[2].m_21023_(MobEffects.f_19596_));
        assertTrue(weaponsmith[0].m_21023_(MobEffects.f_19600_));
        assertTrue(armorer[0].m_21023_(MobEffects.f_19607_));
        assertTrue(fisherman[0].m_21023_(MobEffects.f_19621_));
        assertEquals(52, KeeperVillagerData.getHappiness((Villager) fisherman[0]));
        assertTrue(mason[1].m_21023_(MobEffects.f_19613_));
        assertTrue(leatherworker[1].m_21023_(MobEffects.f_19614_));
        // The cartographer's hit gives the zombie a first knockback of strength 1.4 and an upward
        // speed of 0.12.
        assertEquals(1.4, cartographer[1].knockbacks.get(0)[0], 1e-9);
        assertEquals(0.12, cartographer[1].m_20184_().f_82480_, 1e-9);
        assertEquals(18, cleric[2].m_21223_());
        // The librarian is dropped to 30 health; after one more tick it has 36, a gain of 6.
        librarian[0].m_21153_(30);
        host.tick(1);
        assertEquals(36, librarian[0].m_21223_());
    }

    /**
     * With no enemy near, the fletcher gives no buff. Once a Red villager appears, both Green
     * villagers get the effect within 20 ticks and the Red one does not.
     */
    @Test
    void allyBuffWaitsForEnemyAndSkipsIt() {
        Villager fletcher = host.villager(FLETCHER.villagerProfession(), 1, "Green", 2000, 64, 0);
        Villager ally = host.villager(VillagerProfession.NONE, 1, "Green", 2001, 64, 0);
        host.tick(1);
        assertFalse(fletcher.m_21023_(MobEffects.f_19596_));
        Villager enemy = host.villager(VillagerProfession.NONE, 1, "Red", 1999, 64, 0);
        host.tick(20);
        assertTrue(fletcher.m_21023_(MobEffects.f_19596_) && ally.m_21023_(MobEffects.f_19596_));
        assertFalse(enemy.m_21023_(MobEffects.f_19596_));
    }

    /**
     * Cooldown ticks fall as the level rises: 80 at level 3 and 20 at level 5, which is 30 less
     * per level. Poison duration goes the other way: 140 at level 3 and 180 at level 5, which is
     * 20 more per level.
     */
    @Test
    void splashCooldownShrinksPerLevelToFloorAndDurationGrows() {
        LivingEntity[] mid = scene(LEATHERWORKER, 3, 3000), top = scene(LEATHERWORKER, 5, 3100);
        host.tick(1);
        long now = host.level.m_46467_();
        assertEquals(now + 80, KeeperVillagerData.getNextLeatherworkerPoisonTick((Villager) mid[0]));
        assertEquals(now + 20, KeeperVillagerData.getNextLeatherworkerPoisonTick((Villager) top[0]));
        assertEquals(140, mid[1].activeEffects.get(MobEffects.f_19614_).m_19557_());
        assertEquals(180, top[1].activeEffects.get(MobEffects.f_19614_).m_19557_());
    }

    /**
     * A level-3 cleric heals 10, taking 5 health to 15. The friends are placed 1, 2, 3 and 4
     * blocks away on z. Only the three nearest are healed, and the fourth stays at 5. The injured
     * Red villager is skipped.
     */
    @Test
    void clericHealsOnlyThreeNearestInjuredFriendsByLevel() {
        host.villager(CLERIC.villagerProfession(), 3, "Green", 4000, 64, 0);
        Villager[] friends = new Villager[4];
        for (int i = 0; i < 4; i++) {
            friends[i] = host.villager(VillagerProfession.NONE, 1, "Green", 4000, 64, 1 + i);
            friends[i].m_21153_(5);
        }
        Villager enemy = host.villager(VillagerProfession.NONE, 1, "Red", 3999, 64, 0);
        enemy.m_21153_(5);
        host.tick(1);
        for (int i = 0; i < 4; i++) {
            assertEquals(i < 3 ? 15 : 5, friends[i].m_21223_(), "friend " + i);
        }
        assertEquals(5, enemy.m_21223_());
    }
}
