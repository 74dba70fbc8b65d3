/*
 * Checks death loot for keepers and monsters. Portal-spawned keepers drop gold scaled by trade
 * level unless gold drops are suppressed, and villagers that are not portal-spawned drop none.
 * Monster drops follow the nugget bounds and the raw-gold chance from EvteToConfig, and the
 * emerald setting converts both kinds of drop. Each victim is spawned at its own x, and kill
 * gathers the item entities found at the victim's exact x and z, so results from different kills
 * don't mix.
 */
package com.evteto;

import static org.junit.jupiter.api.Assertions.*;

import com.evteto.villager.KeeperProfession;
import com.evteto.villager.KeeperVillagerData;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class LootTest {
    static TestHost host;
    static ServerPlayer pat;

    @BeforeAll
    static void start() {
        host = TestHost.server();
        pat = host.player("Pat", null, 0, 0, 0);
    }

    static Villager portalVillager(int level, double x) {
        Villager v = host.villager(VillagerProfession.f_35590_, level, "Blue", x, 0, 0);
        KeeperVillagerData.markPortalSpawnedProfession(v, KeeperProfession.FARMER);
        return v;
    }

    static Zombie zombie(double x) {
        Zombie z = EntityType.ZOMBIE.m_20615_(host.level);
        z.m_6034_(x, 0, 20);
        host.level.m_7967_(z);
        return z;
    }

    static Map<Item, Integer> kill(LivingEntity e) {
        // 10000 damage kills in one hit, and the source names Pat as both causes, so the death
        // counts as a kill by a player.
        e.m_6469_(new DamageSource("player", pat, pat), 10000);
        Map<Item, Integer> drops = new HashMap<>();
        for (Entity i : host.level.m_8583_()) {
            // Matches on exact x and z equality, so drops must appear at the death spot; item
            // entities stay in the level, so reusing an x would count old drops too.
            if (i instanceof ItemEntity item && i.m_20185_() == e.m_20185_() && i.m_20189_() == e.m_20189_()) {
                drops.merge(item.m_32055_().m_41720_(), item.m_32055_().getCount(), Integer::sum);
            }
        }
        return drops;
    }

    @Test
    void portalVillagerKilledInCombatDropsGoldPerTradeLevel() {
        // A trade level of 3 gives 18 of each item, that is 6 per level.
        assertEquals(Map.of(Items.f_151053_, 18, Items.f_42587_, 18), kill(portalVillager(3, 10)));
    }

    @Test
    void suppressedOrNonPortalVillagersDropNoGold() {
        Villager suppressed = portalVillager(2, 20);
        KeeperVillagerData.suppressGoldDrops(suppressed);
        assertEquals(Map.of(), kill(suppressed));
        // The second villager is never marked as portal-spawned, so it drops nothing, just like
        // the suppressed one.
        assertEquals(Map.of(), kill(host.villager(VillagerProfession.f_35590_, 2, "Blue", 30, 0, 0)));
    }

    @Test
    void monsterDropsNuggetsBetweenSwappedBoundsAndRawGoldOnOneInNRoll() {
        // Min and max are given swapped, and the nuggets seen over 20 zombies must be exactly {2,
        // 3, 4, 5}, so the bounds are swapped back and both are inclusive. A chance of 2 means a
        // 1-in-2 roll, so across 20 kills some but not all should drop raw gold.
        EvteToConfig.monsterGoldNuggetMin = 5;
        EvteToConfig.monsterGoldNuggetMax = 2;
        EvteToConfig.monsterRawGoldChance = 2;
        int withGold = 0;
        Set<Integer> nuggets = new HashSet<>();
        for (int i = 0; i < 20; i++) {
            Map<Item, Integer> drops = kill(zombie(100 + i));
            nuggets.add(drops.get(Items.f_42587_));
            int raw = drops.getOrDefault(Items.f_151053_, 0);
            // Raw gold is either absent or exactly monsterRawGoldAmount, never some other count.
            assertTrue(raw == 0 || raw == EvteToConfig.monsterRawGoldAmount);
            withGold += raw == 0 ? 0 : 1;
        }
        assertEquals(Set.of(2, 3, 4, 5), nuggets);
        assertTrue(withGold > 0 && withGold < 20);
    }

    @Test
    void emeraldSettingConvertsNuggetsOneToOneAndRawGoldHalvedRoundedUp() {
        // Chance 1 makes raw gold certain. A level-1 keeper's 6 nuggets and 6 raw gold become 6 +
        // 3 emeralds; the zombie's 4 nuggets plus its raw gold become 4 + 2, the raw part halved
        // and rounded up. The finally block puts the choice back to gold.
        EvteToConfig.deathsDrop = "emeralds";
        EvteToConfig.monsterGoldNuggetMin = 4;
        EvteToConfig.monsterGoldNuggetMax = 4;
        EvteToConfig.monsterRawGoldChance = 1;
        try {
            assertEquals(Map.of(Items.f_42616_, 6 + 3), kill(portalVillager(1, 40)));
            assertEquals(Map.of(Items.f_42616_, 4 + 2), kill(zombie(200)));
        } finally {
            EvteToConfig.deathsDrop = "gold";
        }
    }
}
