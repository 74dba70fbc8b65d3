/*
 * On each server-side death drop event, adds currency items to the drops. Portal-spawned keeper
 * villagers drop amounts scaled by their level. Entities implementing Enemy drop a random nugget
 * count plus a chance at raw gold. Both paths go through addCurrencyDrops, which either merges
 * everything into one stack when deathsDropEmeralds() is true or adds separate raw gold and nugget
 * stacks. Zero-count stacks are skipped, and all other entities keep their normal drops.
 */
package com.evteto.event;

import com.evteto.EvteToConfig;
import com.evteto.villager.KeeperVillagerData;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Adds level based Gold and Emerald drops for EvteTo Villagers and roll based Gold drops for monsters.
 */
@Mod.EventBusSubscriber(modid = "evteto")
public final class KeeperLootEvents {

    private KeeperLootEvents() {}

    @SubscribeEvent
    public static void onLivingDrops(LivingDropsEvent event) {
        LivingEntity entity = event.getEntity();
        if (entity.m_9236_().m_5776_()) {
            return;
        }

        // Only villagers marked as portal-spawned get keeper drops. Other villagers fall through
        // to the Enemy check.
        if (entity instanceof Villager villager
                && KeeperVillagerData.isPortalSpawnedKeeperVillager(villager)) {
            addKeeperVillagerDrops(event, villager);
        } else if (entity instanceof Enemy) {
            addMonsterDrops(event, entity);
        }
    }

    private static void addKeeperVillagerDrops(LivingDropsEvent event, Villager villager) {
        if (KeeperVillagerData.shouldSuppressGoldDrops(villager)) {
            return;
        }

        // The level is floored at 1 so a level-0 villager still drops. For example, level 3 with 1
        // raw gold and 4 nuggets per level gives 3 raw gold and 12 nuggets.
        int level = Math.max(1, villager.m_7141_().m_35576_());
        int rawGoldCount = level * EvteToConfig.villagerRawGoldPerLevel;
        int nuggetCount = level * EvteToConfig.villagerGoldNuggetsPerLevel;
        addCurrencyDrops(event, rawGoldCount, nuggetCount);
    }

    private static void addMonsterDrops(LivingDropsEvent event, LivingEntity entity) {
        // Min and max are reordered, so swapped config values still work. With min 5 and max 2,
        // the range becomes 2 to 5.
        int minNuggets = Math.min(EvteToConfig.monsterGoldNuggetMin, EvteToConfig.monsterGoldNuggetMax);
        int maxNuggets = Math.max(EvteToConfig.monsterGoldNuggetMin, EvteToConfig.monsterGoldNuggetMax);
        int nuggetCount = minNuggets;
        if (maxNuggets > minNuggets) {
            // Adds a bounded roll over the span size. For a 2 to 5 range that is a roll over 4
            // values, giving 2 plus 0 to 3 nuggets.
            nuggetCount += entity.m_217043_().m_188503_(maxNuggets - minNuggets + 1);
        }

        int rawGoldCount = 0;
        // Raw gold drops when the roll over monsterRawGoldChance lands on 0, roughly one in that
        // many deaths. A non-positive amount skips the roll entirely.
        if (EvteToConfig.monsterRawGoldAmount > 0
                && entity.m_217043_().m_188503_(EvteToConfig.monsterRawGoldChance) == 0) {
            rawGoldCount = EvteToConfig.monsterRawGoldAmount;
        }

        addCurrencyDrops(event, rawGoldCount, nuggetCount);
    }

    private static void addCurrencyDrops(LivingDropsEvent event, int rawGoldCount, int nuggetCount) {
        // In merged mode, nuggets count one for one and raw gold is halved. For example, 3 raw
        // gold and 12 nuggets give a stack of 12 + 2 = 14.
        if (EvteToConfig.deathsDropEmeralds()) {
            addDrop(event, new ItemStack(Items.f_42616_, nuggetCount + rawGoldToEmeralds(rawGoldCount)));
            return;
        }
        addDrop(event, new ItemStack(Items.f_151053_, rawGoldCount));
        addDrop(event, new ItemStack(Items.f_42587_, nuggetCount));
    }

    // Two raw gold become one emerald, rounded up.
    private static int rawGoldToEmeralds(int rawGoldCount) {
        // Zero or negative raw gold adds nothing, so a negative count cannot reduce the merged
        // stack. Otherwise 1 gives 1, 2 gives 1 and 3 gives 2.
        if (rawGoldCount <= 0) {
            return 0;
        }
        return Math.max(1, (rawGoldCount + 1) / 2);
    }

    private static void addDrop(LivingDropsEvent event, ItemStack stack) {
        // Zero counts are common here, such as a monster that missed its raw gold roll, so empty
        // stacks are dropped rather than spawned.
        if (stack.m_41619_()) {
            return;
        }
        LivingEntity entity = event.getEntity();
        // The new item entity appears at the dead entity's position in its level.
        event.getDrops().add(new ItemEntity(entity.m_9236_(), entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), stack));
    }
}
