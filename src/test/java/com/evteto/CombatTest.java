/*
 * Server-side combat tests for keeper villagers. They cover which professions strike in melee and
 * which shoot what, max health from config and level, projectile and melee damage, ranged
 * cooldowns, target choice, levitation length and mason TNT. Scenes are placed 100 blocks apart
 * along x on the z = 0 row. Some tests change config through the keeper_config command or
 * EvteToConfig and set it back before they end.
 */
package com.evteto;

import static com.evteto.villager.KeeperProfession.*;
import static org.junit.jupiter.api.Assertions.*;

import com.evteto.core.team.KeeperTeams;
import com.evteto.network.FarmerAttackAnimationPacket;
import com.evteto.network.FletcherAttackAnimationPacket;
import com.evteto.villager.KeeperProfession;
import com.evteto.villager.KeeperVillagerData;
import java.util.List;
import java.util.Optional;
import net.minecraft.core.Direction;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.TraceableEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerData;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.projectile.*;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.network.simple.SimpleChannel;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CombatTest {
    static TestHost host;

    @BeforeAll
    static void start() {
        host = TestHost.server();
        // A Green player named Watcher is placed far off on z before any test runs.
        host.player("Watcher", "Green", 0, 64, -9000);
    }

    /**
     * Every keeper is Green and stands at z = 0, so friendly checks compare against Green.
     */
    static Villager keeper(KeeperProfession p, int level, double x) {
        return host.villager(p.villagerProfession(), level, "Green", x, 64, 0);
    }

    /**
     * Max health is set before current health, so a value above the zombie's default 20 is not cut
     * down.
     */
    static Zombie zombie(double x, double z, float health) {
        Zombie zombie = EntityType.ZOMBIE.m_20615_(host.level);
        zombie.m_21051_(Attributes.f_22276_).m_22100_(health);
        zombie.m_21153_(health);
        zombie.m_6034_(x, 64, z);
        host.level.m_7967_(zombie);
        return zombie;
    }

    /**
     * Finds entities of the given type within 3 blocks of (x, 0) on x and z, with y between 60 and
     * 70.
     */
    static <T extends Entity> List<T> near(Class<T> type, double x) {
        return host.level.m_6443_(type, new AABB(x - 3, 60, -3, x + 3, 70, 3), e -> true);
    }

    /**
     * Each row gives a profession, the projectile class it shoots (null for melee) and which
     * animation packet it sends: true for the farmer packet and false for the fletcher one. Melee
     * rows only check that the zombie lost health within 5 ticks. Ranged rows check that the
     * projectile's owner is the villager and that it carries team Green.
     */
    @Test
    void eachProfessionAttacksNearbyHostileAndAnimates() {
        Object[][] rows = {{FARMER, null, true}, {WEAPONSMITH, null, true}, {ARMORER, null, false},
            {LEATHERWORKER, null, true}, {FLETCHER, Arrow.class, false}, {CARTOGRAPHER, Arrow.class, true},
            {LIBRARIAN, SmallFireball.class, false}, {CLERIC, LlamaSpit.class, false},
            {TOOLSMITH, ShulkerBullet.class, false}, {FISHERMAN, ThrownTrident.class, false},
            {MASON, PrimedTnt.class, false}};
        for (Object[] row : rows) {
            double x = 1000 + 100 * List.of(rows).indexOf(row);
            Villager v = keeper((KeeperProfession) row[0], 1, x);
            Zombie z = zombie(x + 1.5, 0, 20);
            host.tick(5);
            String what = row[0].toString();
            if (row[1] == null) {
                assertTrue(z.m_21223_() < 20, what);
            } else {
                Entity shot = near((Class<? extends Entity>) row[1], x).get(0);
                assertSame(v, ((TraceableEntity) shot).m_19749_(), what);
                assertEquals(Optional.of("Green"), KeeperTeams.getTeam(shot), what);
            }
            int id = v.m_19879_();
            assertTrue(SimpleChannel.SENT.stream().anyMatch(s -> (boolean) row[2]
                ? s.packet() instanceof FarmerAttackAnimationPacket p && p.entityId() == id
                : s.packet() instanceof FletcherAttackAnimationPacket q && q.entityId() == id), what);
        }
    }

    /**
     * Expected max health at level 2 for each profession; after one tick, health must equal max.
     * Fletcher config 70 gives max 82 (72 before), and health 50 rises by the same 10 to 60.
     * Config 30 gives max 42, which clamps health 60 down to 42. The final set restores 60, which
     * gives 72 at level 2.
     */
    @Test
    void maxHealthFollowsConfigAndLevelAndIsReconciled() {
        Object[][] rows = {{FARMER, 96}, {FLETCHER, 72}, {WEAPONSMITH, 99}, {ARMORER, 132}, {TOOLSMITH, 72},
            {FISHERMAN, 84}, {MASON, 84}, {LEATHERWORKER, 84}, {CARTOGRAPHER, 72}, {LIBRARIAN, 60}, {CLERIC, 72}};
        Villager[] vs = new Villager[rows.length];
        for (int i = 0; i < rows.length; i++) {
            vs[i] = keeper((KeeperProfession) rows[i][0], 2, 3000 + 100 * i);
        }
        host.tick(1);
        for (int i = 0; i < rows.length; i++) {
            assertEquals((int) rows[i][1], vs[i].m_21233_(), rows[i][0].toString());
            assertEquals(vs[i].m_21233_(), vs[i].m_21223_());
        }
        Villager fletcher = vs[1];
        fletcher.m_21153_(50);
        config("fletcherMaxHealth 70");
        host.tick(1);
        assertEquals(82, fletcher.m_21233_());
        assertEquals(60, fletcher.m_21223_());
        config("fletcherMaxHealth 30");
        host.tick(1);
        assertEquals(42, fletcher.m_21233_());
        assertEquals(42, fletcher.m_21223_());
        config("fletcherMaxHealth 60");
    }

    static void config(String keyValue) {
        host.server.getCommands().performPrefixedCommand(host.server.createCommandSourceStack(), "keeper_config set " + keyValue);
    }

    /**
     * Each level-3 projectile is applied with damage 1, and the zombie loses the amount in its
     * row, for example 7 for the librarian. The farmer's row expects 1, so its fireball leaves the
     * given damage as it is.
     */
    @Test
    void villagerProjectileHurtsForConfiguredDamageByLevel() {
        Object[][] rows = {{LIBRARIAN, 7f}, {CLERIC, 3f}, {TOOLSMITH, 6f}, {FISHERMAN, 9f}, {FARMER, 1f}};
        for (Object[] row : rows) {
            Villager v = EntityType.f_20492_.m_20615_(host.level);
            v.m_34375_(new VillagerData(((KeeperProfession) row[0]).villagerProfession(), 3));
            Zombie z = EntityType.ZOMBIE.m_20615_(host.level);
            Projectile shot = switch ((KeeperProfession) row[0]) {
                case CLERIC -> new LlamaSpit(EntityType.f_20467_, host.level);
                case TOOLSMITH -> new ShulkerBullet(host.level, v, z, Direction.Axis.Y);
                case FISHERMAN -> new ThrownTrident(host.level, v, new ItemStack(Items.f_42713_));
                default -> new SmallFireball(host.level, v, 0, 0, 0);
            };
            shot.m_5602_(v);
            z.m_6469_(new DamageSource("projectile", shot, v), 1);
            assertEquals(20 - (float) row[1], z.m_21223_(), row[0].toString());
        }
    }

    /**
     * Levels 0 and 1 both leave the zombie at 11, a hit of 9. Level 3 leaves it at 8, a hit of 12,
     * which is 1.5 more per level above one.
     */
    @Test
    void meleeDamageGrowsPerLevelAboveOneAndNeverBelowBase() {
        int[][] levelAndHealth = {{0, 11}, {1, 11}, {3, 8}};
        for (int[] row : levelAndHealth) {
            double x = 4500 + 100 * row[0];
            keeper(WEAPONSMITH, row[0], x);
            Zombie z = zombie(x + 1.5, 0, 20);
            host.tick(1);
            assertEquals(row[1], z.m_21223_(), "level " + row[0]);
        }
    }

    /**
     * With the base at 60, level 1 waits 60 ticks and level 5 waits 44. The base is set back to 60
     * before the last assert, so a failure does not leave 15 for later tests.
     */
    @Test
    void rangedCooldownShrinksPerLevelDownToItsFloor() {
        Villager low = keeper(FLETCHER, 1, 5000), high = keeper(FLETCHER, 5, 5100);
        zombie(5005, 0, 20);
        zombie(5105, 0, 20);
        host.tick(1);
        long now = host.level.m_46467_();
        assertEquals(now + 60, KeeperVillagerData.getNextFletcherAttackTick(low));
        assertEquals(now + 44, KeeperVillagerData.getNextFletcherAttackTick(high));
        EvteToConfig.fletcherAttackCooldownTicks = 15;
        Villager floored = keeper(FLETCHER, 5, 5200);
        zombie(5205, 0, 20);
        host.tick(1);
        EvteToConfig.fletcherAttackCooldownTicks = 60;
        assertEquals(now + 11, KeeperVillagerData.getNextFletcherAttackTick(floored));
    }

    /**
     * The Green zombie 2 blocks away is friendly and the one 17 blocks away is out of range, so no
     * bullet is fired. Once zombies stand at 10 and 5 blocks, the bullet goes for the one at 5.
     */
    @Test
    void nearestNonFriendlyTargetInRangeIsChosen() {
        keeper(TOOLSMITH, 1, 6000);
        Zombie friend = zombie(6002, 0, 20);
        KeeperTeams.setTeam(friend, "Green");
        zombie(6017, 0, 20);
        host.tick(1);
        assertTrue(near(ShulkerBullet.class, 6000).isEmpty());
        zombie(6010, 0, 20);
        Zombie nearest = zombie(6005, 0, 20);
        host.tick(20);
        assertSame(nearest, near(ShulkerBullet.class, 6000).get(0).finalTarget);
    }

    /**
     * The effect is given for 200 ticks, but after the toolsmith bullet's hit it is still there at
     * 39 ticks and gone at 40.
     */
    @Test
    void toolsmithLevitationEndsAfterConfiguredTicks() {
        Villager v = keeper(TOOLSMITH, 1, 7000);
        Zombie z = zombie(7050, 0, 20);
        ShulkerBullet bullet = new ShulkerBullet(host.level, v, z, Direction.Axis.Y);
        z.m_147207_(new MobEffectInstance(MobEffects.f_19620_, 200, 0), bullet);
        z.m_6469_(new DamageSource("projectile", bullet, v), 1);
        host.tick(39);
        assertTrue(z.m_21023_(MobEffects.f_19620_));
        host.tick(1);
        assertFalse(z.m_21023_(MobEffects.f_19620_));
    }

    /**
     * A level-3 mason's TNT takes the zombie from 100 to 76, a hit of 24. The Green friend and the
     * mason take no harm. A direct blast of 50 is cut to 24 (76 to 52), while 3 stays 3 (52 to
     * 49).
     */
    @Test
    void masonTntBlastIsCappedByLevelAndSparesFriends() {
        Villager mason = keeper(MASON, 3, 8000);
        Zombie z = zombie(8001.5, 0, 100);
        Villager friend = host.villager(VillagerProfession.NONE, 1, "Green", 7998.5, 64, 0);
        host.tick(1);
        PrimedTnt tnt = near(PrimedTnt.class, 8000).get(0);
        host.tick(46);
        assertEquals(76, z.m_21223_());
        assertEquals(20, friend.m_21223_());
        assertEquals(mason.m_21233_(), mason.m_21223_());
        z.m_6469_(new DamageSource("explosion", tnt, mason), 50);
        assertEquals(52, z.m_21223_());
        z.m_6469_(new DamageSource("explosion", tnt, mason), 3);
        assertEquals(49, z.m_21223_());
    }
}
