/*
 * Reads and writes a villager's EvteTo state: a follow or stay order, the keeper profession it was
 * portal-spawned as, a gold-drop flag, a happiness score with a derived mood, and a set of
 * per-profession game-time values. Getters read through getKeeperData. Setters fetch the sub-tag,
 * change only their own keys and then write it back. The two orders exclude each other, because
 * each setter removes the other order's keys and each getter also checks ORDER_TAG, so
 * getFollowPlayerId and getStayPos are never both non-empty. Happiness is clamped to 0–100 on both
 * read and write, and getMood maps it onto three bands.
 */
package com.evteto.villager;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;

/**
 * Static helpers that keep EvteTo villager state in one sub-tag of the villager's persistent
 * data, stored under ROOT_TAG. Every writer puts the sub-tag back under ROOT_TAG after changing
 * it, so each write ends up in the persistent data.
 */
public final class KeeperVillagerData {
    /**
     * Key of the one sub-tag that holds everything in this class; every other tag name here is a
     * key inside that sub-tag, not in the villager's persistent data directly.
     */
    private static final String ROOT_TAG = "EvteTo";
    /**
     * Holds ORDER_FOLLOW or ORDER_STAY. The order getters compare against it, so leftover target
     * keys mean nothing unless this key matches.
     */
    private static final String ORDER_TAG = "Order";
    /**
     * Written only by setFollowOrder, which removes the stay coordinates; setStayOrder and
     * clearOrder remove it.
     */
    private static final String FOLLOW_PLAYER_TAG = "FollowPlayer";
    /**
     * The stay block is stored as three separate ints, and getStayPos returns a position only when
     * all three are present.
     */
    private static final String STAY_X_TAG = "StayX";
    private static final String STAY_Y_TAG = "StayY";
    private static final String STAY_Z_TAG = "StayZ";
    /**
     * Holds KeeperProfession.id() of the recorded profession and takes precedence over the two
     * boolean flags below when reading.
     */
    private static final String PORTAL_SPAWNED_PROFESSION_TAG = "PortalSpawnedProfession";
    /**
     * Boolean flags written only for FARMER and FLETCHER, next to the profession id; they are read
     * only when the profession id key is absent.
     */
    private static final String PORTAL_SPAWNED_FARMER_TAG = "PortalSpawnedFarmer";
    private static final String PORTAL_SPAWNED_FLETCHER_TAG = "PortalSpawnedFletcher";
    /**
     * Set to true by suppressGoldDrops; no method in this class sets it back to false.
     */
    private static final String SUPPRESS_GOLD_DROPS_TAG = "SuppressGoldDrops";
    /**
     * Stored already clamped to MIN_HAPPINESS..MAX_HAPPINESS by setHappiness.
     */
    private static final String HAPPINESS_TAG = "Happiness";
    private static final String LAST_HAPPINESS_DRAIN_TICK_TAG = "LastHappinessDrainTick";
    /**
     * Each NEXT_ key holds a game time written by its setter and returned by its getter. Nothing
     * here compares these values with the current time or derives them, so what the stored number
     * means is decided by the callers.
     */
    private static final String NEXT_FARMER_SLOWNESS_TICK_TAG = "NextFarmerSlownessTick";
    private static final String NEXT_FLETCHER_ATTACK_TICK_TAG = "NextFletcherAttackTick";
    private static final String NEXT_FLETCHER_SWIFTNESS_TICK_TAG = "NextFletcherSwiftnessTick";
    private static final String NEXT_WEAPONSMITH_STRENGTH_TICK_TAG = "NextWeaponsmithStrengthTick";
    private static final String NEXT_ARMORER_FIRE_RESISTANCE_TICK_TAG = "NextArmorerFireResistanceTick";
    private static final String NEXT_TOOLSMITH_BULLET_TICK_TAG = "NextToolsmithBulletTick";
    private static final String NEXT_FISHERMAN_TRIDENT_TICK_TAG = "NextFishermanTridentTick";
    private static final String NEXT_FISHERMAN_HAPPINESS_TICK_TAG = "NextFishermanHappinessTick";
    private static final String NEXT_MASON_TNT_TICK_TAG = "NextMasonTntTick";
    private static final String NEXT_MASON_WEAKNESS_TICK_TAG = "NextMasonWeaknessTick";
    private static final String NEXT_LEATHERWORKER_POISON_TICK_TAG = "NextLeatherworkerPoisonTick";
    private static final String NEXT_CARTOGRAPHER_ATTACK_TICK_TAG = "NextCartographerAttackTick";
    private static final String NEXT_CARTOGRAPHER_WIND_CHARGE_TICK_TAG = "NextCartographerWindChargeTick";
    private static final String NEXT_LIBRARIAN_FIREBALL_TICK_TAG = "NextLibrarianFireballTick";
    private static final String NEXT_LIBRARIAN_HEAL_TICK_TAG = "NextLibrarianHealTick";
    private static final String NEXT_CLERIC_SPIT_TICK_TAG = "NextClericSpitTick";
    private static final String NEXT_CLERIC_HEAL_TICK_TAG = "NextClericHealTick";
    /**
     * Bounds used by clampHappiness; MAX_HAPPINESS is also the value getHappiness returns before
     * any happiness is stored.
     */
    private static final int MIN_HAPPINESS = 0;
    private static final int MAX_HAPPINESS = 100;
    /**
     * Both thresholds are inclusive lower bounds: 67–100 is HAPPY, 34–66 is SAD and 0–33 is ANGRY.
     */
    private static final int HAPPY_THRESHOLD = 67;
    private static final int SAD_THRESHOLD = 34;

    /**
     * Public so callers can compare order values; these exact strings are what gets written under
     * ORDER_TAG.
     */
    public static final String ORDER_FOLLOW = "follow";
    public static final String ORDER_STAY = "stay";

    private KeeperVillagerData() {
    }

    /**
     * Stores the player's id under FOLLOW_PLAYER_TAG, which getFollowPlayerId reads back, and
     * replaces any earlier follow target. Removing the stay coordinates leaves only the follow
     * order's keys in the sub-tag.
     */
    public static void setFollowOrder(Villager villager, Player player) {
        CompoundTag keeperData = villager.getPersistentData().m_128469_(ROOT_TAG);
        keeperData.m_128359_(ORDER_TAG, ORDER_FOLLOW);
        keeperData.m_128362_(FOLLOW_PLAYER_TAG, player.m_20148_());
        keeperData.m_128473_(STAY_X_TAG);
        keeperData.m_128473_(STAY_Y_TAG);
        keeperData.m_128473_(STAY_Z_TAG);
        villager.getPersistentData().m_128365_(ROOT_TAG, keeperData);
    }

    /**
     * Replaces any follow target with a fixed block position. Calling it again overwrites all
     * three coordinates, so the most recent position is the one that wins.
     */
    public static void setStayOrder(Villager villager, BlockPos stayPos) {
        CompoundTag keeperData = villager.getPersistentData().m_128469_(ROOT_TAG);
        keeperData.m_128359_(ORDER_TAG, ORDER_STAY);
        keeperData.m_128473_(FOLLOW_PLAYER_TAG);
        keeperData.m_128405_(STAY_X_TAG, stayPos.m_123341_());
        keeperData.m_128405_(STAY_Y_TAG, stayPos.m_123342_());
        keeperData.m_128405_(STAY_Z_TAG, stayPos.m_123343_());
        villager.getPersistentData().m_128365_(ROOT_TAG, keeperData);
    }

    /**
     * Removes every order key so that neither getter below returns a target. After the data is
     * written back, the villager's navigation is stopped.
     */
    public static void clearOrder(Villager villager) {
        CompoundTag keeperData = villager.getPersistentData().m_128469_(ROOT_TAG);
        // Only the five order keys are removed, not the whole sub-tag, so happiness, portal marks,
        // the gold flag and every tick value are kept.
        keeperData.m_128473_(ORDER_TAG);
        keeperData.m_128473_(FOLLOW_PLAYER_TAG);
        keeperData.m_128473_(STAY_X_TAG);
        keeperData.m_128473_(STAY_Y_TAG);
        keeperData.m_128473_(STAY_Z_TAG);
        villager.getPersistentData().m_128365_(ROOT_TAG, keeperData);
        // Runs after the write-back, so the order keys are already gone when navigation stops.
        villager.m_21573_().m_26573_();
    }

    /**
     * Uses the same two conditions as getFollowPlayerId, so it is true exactly when that method
     * would return a value. It reads the sub-tag twice through getKeeperData.
     */
    public static boolean hasFollowOrder(Villager villager) {
        return ORDER_FOLLOW.equals(getKeeperData(villager).m_128461_(ORDER_TAG))
                && getKeeperData(villager).m_128403_(FOLLOW_PLAYER_TAG);
    }

    /**
     * Returns empty unless both the order is ORDER_FOLLOW and a player id is stored. The id only
     * identifies the player; finding that player is left to the caller.
     */
    public static Optional<UUID> getFollowPlayerId(Villager villager) {
        CompoundTag keeperData = getKeeperData(villager);
        if (ORDER_FOLLOW.equals(keeperData.m_128461_(ORDER_TAG)) && keeperData.m_128403_(FOLLOW_PLAYER_TAG)) {
            return Optional.of(keeperData.m_128342_(FOLLOW_PLAYER_TAG));
        }
        return Optional.empty();
    }

    /**
     * For example, after setStayOrder with (10, 64, -3) this returns BlockPos(10, 64, -3). After a
     * later setFollowOrder it returns empty, because ORDER_TAG no longer matches and the
     * coordinates were removed.
     */
    public static Optional<BlockPos> getStayPos(Villager villager) {
        CompoundTag keeperData = getKeeperData(villager);
        if (ORDER_STAY.equals(keeperData.m_128461_(ORDER_TAG))
                && keeperData.m_128441_(STAY_X_TAG)
                && keeperData.m_128441_(STAY_Y_TAG)
                && keeperData.m_128441_(STAY_Z_TAG)) {
            return Optional.of(new BlockPos(
                    keeperData.m_128451_(STAY_X_TAG),
                    keeperData.m_128451_(STAY_Y_TAG),
                    keeperData.m_128451_(STAY_Z_TAG)
            ));
        }
        return Optional.empty();
    }

    /**
     * Goes through markPortalSpawnedProfession, so the id key and the farmer flag are both
     * written.
     */
    public static void markPortalSpawnedFarmer(Villager villager) {
        markPortalSpawnedProfession(villager, KeeperProfession.FARMER);
    }

    public static boolean isPortalSpawnedFarmer(Villager villager) {
        return isPortalSpawnedProfession(villager, KeeperProfession.FARMER);
    }

    public static void markPortalSpawnedFletcher(Villager villager) {
        markPortalSpawnedProfession(villager, KeeperProfession.FLETCHER);
    }

    public static boolean isPortalSpawnedFletcher(Villager villager) {
        return isPortalSpawnedProfession(villager, KeeperProfession.FLETCHER);
    }

    /**
     * Overwrites any earlier profession id. Boolean flags from earlier calls are not cleared, but
     * the id key is read first, so the latest profession is the one reported.
     */
    public static void markPortalSpawnedProfession(Villager villager, KeeperProfession profession) {
        CompoundTag keeperData = villager.getPersistentData().m_128469_(ROOT_TAG);
        keeperData.m_128359_(PORTAL_SPAWNED_PROFESSION_TAG, profession.id());
        // The extra flags are written only for the two professions that have one; other
        // professions get only the id key.
        if (profession == KeeperProfession.FARMER) {
            keeperData.m_128379_(PORTAL_SPAWNED_FARMER_TAG, true);
        } else if (profession == KeeperProfession.FLETCHER) {
            keeperData.m_128379_(PORTAL_SPAWNED_FLETCHER_TAG, true);
        }
        villager.getPersistentData().m_128365_(ROOT_TAG, keeperData);
    }

    public static boolean isPortalSpawnedProfession(Villager villager, KeeperProfession profession) {
        // False when no profession is recorded or when the stored id does not resolve, since both
        // give an empty Optional.
        return getPortalSpawnedProfession(villager).map(profession::equals).orElse(false);
    }

    public static Optional<KeeperProfession> getPortalSpawnedProfession(Villager villager) {
        CompoundTag keeperData = getKeeperData(villager);
        // If the id key exists, its result is returned as is, even when fromId gives empty; the
        // boolean flags are not consulted in that case.
        if (keeperData.m_128441_(PORTAL_SPAWNED_PROFESSION_TAG)) {
            return KeeperProfession.fromId(keeperData.m_128461_(PORTAL_SPAWNED_PROFESSION_TAG));
        }
        // The farmer flag is checked before the fletcher flag, so data with both flags and no id
        // reads as FARMER.
        if (keeperData.m_128471_(PORTAL_SPAWNED_FARMER_TAG)) {
            return Optional.of(KeeperProfession.FARMER);
        }
        if (keeperData.m_128471_(PORTAL_SPAWNED_FLETCHER_TAG)) {
            return Optional.of(KeeperProfession.FLETCHER);
        }
        return Optional.empty();
    }

    /**
     * True for any recorded profession, including data that holds only one of the boolean flags.
     */
    public static boolean isPortalSpawnedKeeperVillager(Villager villager) {
        return getPortalSpawnedProfession(villager).isPresent();
    }

    /**
     * Only sets the flag; acting on it during drops is left to whoever checks
     * shouldSuppressGoldDrops.
     */
    public static void suppressGoldDrops(Villager villager) {
        CompoundTag keeperData = villager.getPersistentData().m_128469_(ROOT_TAG);
        keeperData.m_128379_(SUPPRESS_GOLD_DROPS_TAG, true);
        villager.getPersistentData().m_128365_(ROOT_TAG, keeperData);
    }

    public static boolean shouldSuppressGoldDrops(Villager villager) {
        return getKeeperData(villager).m_128471_(SUPPRESS_GOLD_DROPS_TAG);
    }

    /**
     * A villager with no stored happiness counts as fully happy, so it reads 100 and its mood is
     * HAPPY. Clamping on read also bounds values written into the tag by other code.
     */
    public static int getHappiness(Villager villager) {
        CompoundTag keeperData = getKeeperData(villager);
        if (!keeperData.m_128441_(HAPPINESS_TAG)) {
            return MAX_HAPPINESS;
        }
        return clampHappiness(keeperData.m_128451_(HAPPINESS_TAG));
    }

    /**
     * Clamps before storing, so 150 is saved as 100 and -20 as 0.
     */
    public static void setHappiness(Villager villager, int happiness) {
        CompoundTag keeperData = villager.getPersistentData().m_128469_(ROOT_TAG);
        keeperData.m_128405_(HAPPINESS_TAG, clampHappiness(happiness));
        villager.getPersistentData().m_128365_(ROOT_TAG, keeperData);
    }

    /**
     * Read, add and clamp: at 95, adding 10 stores 100; at 20, adding -30 stores 0. A negative
     * amount lowers happiness.
     */
    public static void addHappiness(Villager villager, int amount) {
        setHappiness(villager, getHappiness(villager) + amount);
    }

    /**
     * For example, 67 gives HAPPY, 66 and 34 give SAD, and 33 gives ANGRY.
     */
    public static KeeperMood getMood(Villager villager) {
        int happiness = getHappiness(villager);
        if (happiness >= HAPPY_THRESHOLD) {
            return KeeperMood.HAPPY;
        }
        if (happiness >= SAD_THRESHOLD) {
            return KeeperMood.SAD;
        }
        return KeeperMood.ANGRY;
    }

    /**
     * True only for happiness 0–33; a villager with no stored happiness is never angry.
     */
    public static boolean isAngry(Villager villager) {
        return getMood(villager) == KeeperMood.ANGRY;
    }

    /**
     * Returns the game time last passed to setLastHappinessDrainTick; this class does not drain
     * happiness itself.
     */
    public static long getLastHappinessDrainTick(Villager villager) {
        return getKeeperData(villager).m_128454_(LAST_HAPPINESS_DRAIN_TICK_TAG);
    }

    public static void setLastHappinessDrainTick(Villager villager, long gameTime) {
        CompoundTag keeperData = villager.getPersistentData().m_128469_(ROOT_TAG);
        keeperData.m_128356_(LAST_HAPPINESS_DRAIN_TICK_TAG, gameTime);
        villager.getPersistentData().m_128365_(ROOT_TAG, keeperData);
    }

    /**
     * Every getter and setter pair from here down follows the same pattern: the setter stores the
     * caller's game time under its own key, and the getter returns it unchanged. The pairs share
     * no keys.
     */
    public static long getNextFarmerSlownessTick(Villager villager) {
        return getKeeperData(villager).m_128454_(NEXT_FARMER_SLOWNESS_TICK_TAG);
    }

    public static void setNextFarmerSlownessTick(Villager villager, long gameTime) {
        CompoundTag keeperData = villager.getPersistentData().m_128469_(ROOT_TAG);
        keeperData.m_128356_(NEXT_FARMER_SLOWNESS_TICK_TAG, gameTime);
        villager.getPersistentData().m_128365_(ROOT_TAG, keeperData);
    }

    public static long getNextFletcherAttackTick(Villager villager) {
        return getKeeperData(villager).m_128454_(NEXT_FLETCHER_ATTACK_TICK_TAG);
    }

    public static void setNextFletcherAttackTick(Villager villager, long gameTime) {
        CompoundTag keeperData = villager.getPersistentData().m_128469_(ROOT_TAG);
        keeperData.m_128356_(NEXT_FLETCHER_ATTACK_TICK_TAG, gameTime);
        villager.getPersistentData().m_128365_(ROOT_TAG, keeperData);
    }

    public static long getNextFletcherSwiftnessTick(Villager villager) {
        return getKeeperData(villager).m_128454_(NEXT_FLETCHER_SWIFTNESS_TICK_TAG);
    }

    public static void setNextFletcherSwiftnessTick(Villager villager, long gameTime) {
        CompoundTag keeperData = villager.getPersistentData().m_128469_(ROOT_TAG);
        keeperData.m_128356_(NEXT_FLETCHER_SWIFTNESS_TICK_TAG, gameTime);
        villager.getPersistentData().m_128365_(ROOT_TAG, keeperData);
    }

    public static long getNextWeaponsmithStrengthTick(Villager villager) {
        return getKeeperData(villager).m_128454_(NEXT_WEAPONSMITH_STRENGTH_TICK_TAG);
    }

    public static void setNextWeaponsmithStrengthTick(Villager villager, long gameTime) {
        CompoundTag keeperData = villager.getPersistentData().m_128469_(ROOT_TAG);
        keeperData.m_128356_(NEXT_WEAPONSMITH_STRENGTH_TICK_TAG, gameTime);
        villager.getPersistentData().m_128365_(ROOT_TAG, keeperData);
    }

    public static long getNextArmorerFireResistanceTick(Villager villager) {
        return getKeeperData(villager).m_128454_(NEXT_ARMORER_FIRE_RESISTANCE_TICK_TAG);
    }

    public static void setNextArmorerFireResistanceTick(Villager villager, long gameTime) {
        CompoundTag keeperData = villager.getPersistentData().m_128469_(ROOT_TAG);
        keeperData.m_128356_(NEXT_ARMORER_FIRE_RESISTANCE_TICK_TAG, gameTime);
        villager.getPersistentData().m_128365_(ROOT_TAG, keeperData);
    }

    public static long getNextToolsmithBulletTick(Villager villager) {
        return getKeeperData(villager).m_128454_(NEXT_TOOLSMITH_BULLET_TICK_TAG);
    }

    public static void setNextToolsmithBulletTick(Villager villager, long gameTime) {
        CompoundTag keeperData = villager.getPersistentData().m_128469_(ROOT_TAG);
        keeperData.m_128356_(NEXT_TOOLSMITH_BULLET_TICK_TAG, gameTime);
        villager.getPersistentData().m_128365_(ROOT_TAG, keeperData);
    }

    public static long getNextFishermanTridentTick(Villager villager) {
        return getKeeperData(villager).m_128454_(NEXT_FISHERMAN_TRIDENT_TICK_TAG);
    }

    public static void setNextFishermanTridentTick(Villager villager, long gameTime) {
        CompoundTag keeperData = villager.getPersistentData().m_128469_(ROOT_TAG);
        keeperData.m_128356_(NEXT_FISHERMAN_TRIDENT_TICK_TAG, gameTime);
        villager.getPersistentData().m_128365_(ROOT_TAG, keeperData);
    }

    public static long getNextFishermanHappinessTick(Villager villager) {
        return getKeeperData(villager).m_128454_(NEXT_FISHERMAN_HAPPINESS_TICK_TAG);
    }

    public static void setNextFishermanHappinessTick(Villager villager, long gameTime) {
        CompoundTag keeperData = villager.getPersistentData().m_128469_(ROOT_TAG);
        keeperData.m_128356_(NEXT_FISHERMAN_HAPPINESS_TICK_TAG, gameTime);
        villager.getPersistentData().m_128365_(ROOT_TAG, keeperData);
    }

    public static long getNextMasonTntTick(Villager villager) {
        return getKeeperData(villager).m_128454_(NEXT_MASON_TNT_TICK_TAG);
    }

    public static void setNextMasonTntTick(Villager villager, long gameTime) {
        CompoundTag keeperData = villager.getPersistentData().m_128469_(ROOT_TAG);
        keeperData.m_128356_(NEXT_MASON_TNT_TICK_TAG, gameTime);
        villager.getPersistentData().m_128365_(ROOT_TAG, keeperData);
    }

    public static long getNextMasonWeaknessTick(Villager villager) {
        return getKeeperData(villager).m_128454_(NEXT_MASON_WEAKNESS_TICK_TAG);
    }

    public static void setNextMasonWeaknessTick(Villager villager, long gameTime) {
        CompoundTag keeperData = villager.getPersistentData().m_128469_(ROOT_TAG);
        keeperData.m_128356_(NEXT_MASON_WEAKNESS_TICK_TAG, gameTime);
        villager.getPersistentData().m_128365_(ROOT_TAG, keeperData);
    }

    public static long getNextLeatherworkerPoisonTick(Villager villager) {
        return getKeeperData(villager).m_128454_(NEXT_LEATHERWORKER_POISON_TICK_TAG);
    }

    public static void setNextLeatherworkerPoisonTick(Villager villager, long gameTime) {
        CompoundTag keeperData = villager.getPersistentData().m_128469_(ROOT_TAG);
        keeperData.m_128356_(NEXT_LEATHERWORKER_POISON_TICK_TAG, gameTime);
        villager.getPersistentData().m_128365_(ROOT_TAG, keeperData);
    }

    public static long getNextCartographerAttackTick(Villager villager) {
        return getKeeperData(villager).m_128454_(NEXT_CARTOGRAPHER_ATTACK_TICK_TAG);
    }

    public static void setNextCartographerAttackTick(Villager villager, long gameTime) {
        CompoundTag keeperData = villager.getPersistentData().m_128469_(ROOT_TAG);
        keeperData.m_128356_(NEXT_CARTOGRAPHER_ATTACK_TICK_TAG, gameTime);
        villager.getPersistentData().m_128365_(ROOT_TAG, keeperData);
    }

    public static long getNextCartographerWindChargeTick(Villager villager) {
        return getKeeperData(villager).m_128454_(NEXT_CARTOGRAPHER_WIND_CHARGE_TICK_TAG);
    }

    public static void setNextCartographerWindChargeTick(Villager villager, long gameTime) {
        CompoundTag keeperData = villager.getPersistentData().m_128469_(ROOT_TAG);
        keeperData.m_128356_(NEXT_CARTOGRAPHER_WIND_CHARGE_TICK_TAG, gameTime);
        villager.getPersistentData().m_128365_(ROOT_TAG, keeperData);
    }

    public static long getNextLibrarianFireballTick(Villager villager) {
        return getKeeperData(villager).m_128454_(NEXT_LIBRARIAN_FIREBALL_TICK_TAG);
    }

    public static void setNextLibrarianFireballTick(Villager villager, long gameTime) {
        CompoundTag keeperData = villager.getPersistentData().m_128469_(ROOT_TAG);
        keeperData.m_128356_(NEXT_LIBRARIAN_FIREBALL_TICK_TAG, gameTime);
        villager.getPersistentData().m_128365_(ROOT_TAG, keeperData);
    }

    public static long getNextLibrarianHealTick(Villager villager) {
        return getKeeperData(villager).m_128454_(NEXT_LIBRARIAN_HEAL_TICK_TAG);
    }

    public static void setNextLibrarianHealTick(Villager villager, long gameTime) {
        CompoundTag keeperData = villager.getPersistentData().m_128469_(ROOT_TAG);
        keeperData.m_128356_(NEXT_LIBRARIAN_HEAL_TICK_TAG, gameTime);
        villager.getPersistentData().m_128365_(ROOT_TAG, keeperData);
    }

    public static long getNextClericSpitTick(Villager villager) {
        return getKeeperData(villager).m_128454_(NEXT_CLERIC_SPIT_TICK_TAG);
    }

    public static void setNextClericSpitTick(Villager villager, long gameTime) {
        CompoundTag keeperData = villager.getPersistentData().m_128469_(ROOT_TAG);
        keeperData.m_128356_(NEXT_CLERIC_SPIT_TICK_TAG, gameTime);
        villager.getPersistentData().m_128365_(ROOT_TAG, keeperData);
    }

    public static long getNextClericHealTick(Villager villager) {
        return getKeeperData(villager).m_128454_(NEXT_CLERIC_HEAL_TICK_TAG);
    }

    public static void setNextClericHealTick(Villager villager, long gameTime) {
        CompoundTag keeperData = villager.getPersistentData().m_128469_(ROOT_TAG);
        keeperData.m_128356_(NEXT_CLERIC_HEAL_TICK_TAG, gameTime);
        villager.getPersistentData().m_128365_(ROOT_TAG, keeperData);
    }

    /**
     * Clamps into 0–100; for example 250 becomes 100 and -3 becomes 0.
     */
    private static int clampHappiness(int happiness) {
        return Math.max(MIN_HAPPINESS, Math.min(MAX_HAPPINESS, happiness));
    }

    /**
     * Shared read path for every getter; unlike the setters, it does not put the sub-tag back
     * under ROOT_TAG.
     */
    private static CompoundTag getKeeperData(Villager villager) {
        return villager.getPersistentData().m_128469_(ROOT_TAG);
    }
}
