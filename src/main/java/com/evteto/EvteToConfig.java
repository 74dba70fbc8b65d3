/*
 * Defines the mod's common Forge config spec, one entry per tunable gameplay value, and copies
 * each entry into a public static field that the rest of the mod reads directly. The definitions
 * run in declaration order against a single BUILDER and are frozen into SPEC. onLoad then copies
 * every value into its mirror field whenever Forge delivers a config event on the mod bus. The set
 * and toggle methods each write one value to the spec, save it and update its mirror field in the
 * same call. A generic text path (listConfigEntries, getConfigEntry, setConfigEntry) finds spec
 * values by reflection over this class's static fields, keyed by config path, and afterwards
 * refreshes every mirror field through reflection and RUNTIME_FIELD_ALIASES.
 */
package com.evteto;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Registering on the MOD bus for mod id evteto is what lets Forge deliver config events to the
 * static onLoad handler. Every member is static, and the private constructor keeps the class from
 * being instantiated.
 */
@Mod.EventBusSubscriber(modid = "evteto", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class EvteToConfig {
  /**
   * Every define call below appends to this one builder, so the order of the static fields is the
   * order of keys in the spec. Java runs static initialisers from top to bottom, which is why SPEC
   * is built only after the last define; a value defined after that point would not be part of
   * SPEC.
   */
  private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();
  /**
   * File name that configFilePath joins onto Forge's config directory to report where the common
   * config sits on disk.
   */
  public static final String COMMON_CONFIG_FILE = "evteto-common.toml";
  /**
   * Maps config keys whose spelling differs from the Java mirror field to that field's name, for
   * updateRuntimeField. A key absent from this map is used as the field name unchanged. A new
   * camelCase key therefore needs a field of exactly that name, and a new snake_case key needs an
   * entry here. Otherwise setConfigEntry still saves the spec value, but the mirror field stays
   * stale because the missing field is skipped silently. Example: 'control_allies' resolves to the
   * field controlAllies.
   */
  private static final Map<String, String> RUNTIME_FIELD_ALIASES = Map.of(
      "keeper_deaths_drop", "deathsDrop",
      "control_allies", "controlAllies",
      "keep_villager_control_icons", "keepVillagerControlIcons",
      "portal_mouse_debug_window", "portalMouseDebugWindow",
      "villager_debug_view", "villagerDebugView",
      "block_debug_view", "blockDebugView");

  /**
   * The upper bound is Integer.MAX_VALUE, so any positive int passes the spec test and only 0 or
   * negatives fail. setConfigEntry("bellHeartHealth", "0") therefore throws the out-of-range
   * error.
   */
  private static final ForgeConfigSpec.IntValue BELL_HEART_HEALTH = BUILDER
      .comment("Starting health for a Bell Heart.")
      .defineInRange("bellHeartHealth", 200, 1, Integer.MAX_VALUE);

  /**
   * setVillagerMoodDecreaseSeconds writes this same spec value. Its clamp to at least 1 matches
   * this lower bound, and because the upper bound is Integer.MAX_VALUE, every clamped int is
   * accepted.
   */
  private static final ForgeConfigSpec.IntValue FARMER_HAPPINESS_DRAIN_SECONDS = BUILDER
      .comment("How often a villager loses happiness before multipliers.")
      .defineInRange("farmerHappinessDrainSeconds", 15, 1, Integer.MAX_VALUE);

  /**
   * The range is 1 to 100, so a configured drain amount can never be zero. Unlike the trade gain
   * below, this value cannot switch the drain off.
   */
  private static final ForgeConfigSpec.IntValue FARMER_HAPPINESS_DRAIN_AMOUNT = BUILDER
      .comment("Base happiness lost on each Farmer happiness drain tick before multipliers.")
      .defineInRange("farmerHappinessDrainAmount", 1, 1, 100);

  /**
   * Zero is allowed here, unlike the drain amount above, so trades can be set to restore nothing.
   * The 0 to 100 scale matches the Fisherman's pulse amounts further down.
   */
  private static final ForgeConfigSpec.IntValue HAPPINESS_GAIN_PER_TRADE = BUILDER
      .comment("Happiness restored when the player buys from a villager.")
      .defineInRange("happinessGainPerTrade", 10, 0, 100);

  /**
   * The three drain multipliers share the range 1.0 to 16.0, so each can only keep or raise the
   * drain, never lower it. This class does not decide how several of them combine.
   */
  private static final ForgeConfigSpec.DoubleValue NO_BED_HAPPINESS_MULTIPLIER = BUILDER
      .comment("Happiness drain multiplier when a villager has no remembered bed.")
      .defineInRange("noBedHappinessMultiplier", 2.0, 1.0, 16.0);

  private static final ForgeConfigSpec.DoubleValue NO_JOB_SITE_HAPPINESS_MULTIPLIER = BUILDER
      .comment("Happiness drain multiplier when a villager has no valid remembered job site.")
      .defineInRange("noJobSiteHappinessMultiplier", 2.0, 1.0, 16.0);

  private static final ForgeConfigSpec.DoubleValue INJURED_HAPPINESS_MULTIPLIER = BUILDER
      .comment("Happiness drain multiplier when a villager is below the injured health threshold.")
      .defineInRange("injuredHappinessMultiplier", 2.0, 1.0, 16.0);

  /**
   * Stored as a ratio bounded to 0.0 through 1.0, unlike the absolute health values elsewhere in
   * this file.
   */
  private static final ForgeConfigSpec.DoubleValue INJURED_HEALTH_THRESHOLD = BUILDER
      .comment("Health ratio below which a villager counts as injured for happiness drain.")
      .defineInRange("injuredHealthThreshold", 0.5, 0.0, 1.0);

  /**
   * Uses the same 0.1 to 3.0 bounds as every profession's combat speed below.
   */
  private static final ForgeConfigSpec.DoubleValue ANGRY_PORTAL_SPEED = BUILDER
      .comment("Navigation speed used by angry villagers returning to a portal.")
      .defineInRange("angryPortalSpeed", 0.45, 0.1, 3.0);

  /**
   * Defaults to false, so a freshly generated config starts with Nether travel off. There is no
   * dedicated setter, so it changes only through setConfigEntry or a config reload.
   */
  private static final ForgeConfigSpec.BooleanValue NETHER_PORTAL_ENABLED = BUILDER
      .comment(
          "When true, vanilla Nether portal ignition and Nether travel are enabled. "
              + "When false, only Creative players may ignite portals for map editing and Nether travel is disabled."
      )
      .define("netherPortalEnabled", false);

  /**
   * The minimum and maximum nugget counts are each bounded to 0 through 64 on their own. The spec
   * does not relate the two values to each other.
   */
  private static final ForgeConfigSpec.IntValue MONSTER_GOLD_NUGGET_MIN = BUILDER
      .comment("Minimum gold nuggets dropped by hostile monsters.")
      .defineInRange("monsterGoldNuggetMin", 1, 0, 64);

  private static final ForgeConfigSpec.IntValue MONSTER_GOLD_NUGGET_MAX = BUILDER
      .comment("Maximum gold nuggets dropped by hostile monsters.")
      .defineInRange("monsterGoldNuggetMax", 10, 0, 64);

  /**
   * Bounded to 1 through 1000, so N is never zero.
   */
  private static final ForgeConfigSpec.IntValue MONSTER_RAW_GOLD_CHANCE = BUILDER
      .comment("One-in-N chance for hostile monsters to drop Raw Gold. Use 6 for a one-in-six chance.")
      .defineInRange("monsterRawGoldChance", 20, 1, 1000);

  private static final ForgeConfigSpec.IntValue MONSTER_RAW_GOLD_AMOUNT = BUILDER
      .comment("Raw Gold items dropped when a hostile monster wins its Raw Gold roll.")
      .defineInRange("monsterRawGoldAmount", 3, 0, 64);

  /**
   * These two per-level drop amounts are stored as plain counts from 0 to 64. Nothing in this
   * class multiplies them by a level.
   */
  private static final ForgeConfigSpec.IntValue VILLAGER_RAW_GOLD_PER_LEVEL = BUILDER
      .comment("Raw Gold items dropped per trade level by EvteTo villagers killed in combat.")
      .defineInRange("villagerRawGoldPerLevel", 6, 0, 64);

  private static final ForgeConfigSpec.IntValue VILLAGER_GOLD_NUGGETS_PER_LEVEL = BUILDER
      .comment("Gold nuggets dropped per trade level by EvteTo villagers killed in combat.")
      .defineInRange("villagerGoldNuggetsPerLevel", 6, 0, 64);

  /**
   * Defined with define and a String default rather than a range, so the spec gives no list of
   * allowed words. normalizeDeathsDrop narrows every read and write to 'gold' or 'emeralds'. The
   * snake_case key differs from the mirror field deathsDrop, which is why the key appears in
   * RUNTIME_FIELD_ALIASES and why normalizeRuntimeValue matches on it.
   */
  private static final ForgeConfigSpec.ConfigValue<String> DEATHS_DROP = BUILDER
      .comment("Currency dropped by EvteTo death rewards. Valid values: gold, emeralds.")
      .define("keeper_deaths_drop", "gold");

  /**
   * Each profession block from here on repeats a pattern: a search range, a navigation speed, a
   * base amount with a separate per-level extra, cooldowns in ticks, and a base and per-level max
   * health. This class only stores those numbers side by side and never combines them.
   */
  private static final ForgeConfigSpec.DoubleValue FARMER_COMBAT_RANGE = BUILDER
      .comment("How far Farmers look for hostile mobs to attack.")
      .defineInRange("farmerCombatRange", 8.0, 1.0, 64.0);

  private static final ForgeConfigSpec.DoubleValue FARMER_COMBAT_SPEED = BUILDER
      .comment("Farmer navigation speed while chasing hostile mobs.")
      .defineInRange("farmerCombatSpeed", 0.8, 0.1, 3.0);

  /**
   * The bounds 0.0 to 100.0 recur for every attack and heal amount in this file, so zero damage is
   * a valid setting and passes setConfigEntry.
   */
  private static final ForgeConfigSpec.DoubleValue FARMER_MELEE_DAMAGE = BUILDER
      .comment("Damage dealt by a Farmer's simple melee attack.")
      .defineInRange("farmerMeleeDamage", 3.0, 0.0, 100.0);

  /**
   * Like every per-level value below, this is range-checked independently of its base, here 0.0 to
   * 100.0, and nothing in this class adds the two together.
   */
  private static final ForgeConfigSpec.DoubleValue FARMER_MELEE_DAMAGE_PER_LEVEL = BUILDER
      .comment("Extra Farmer melee damage per Villager level after Novice.")
      .defineInRange("farmerMeleeDamagePerLevel", 1.0, 0.0, 100.0);

  /**
   * The melee cooldown is capped at 200 ticks, which is ten seconds at the stated 20 ticks per
   * second. That is far below the 72000-tick ceiling used by the splash utility cooldowns.
   */
  private static final ForgeConfigSpec.IntValue FARMER_MELEE_COOLDOWN_TICKS = BUILDER
      .comment("Ticks between Farmer melee attacks. 20 ticks is about one second.")
      .defineInRange("farmerMeleeCooldownTicks", 20, 1, 200);

  /**
   * Utility cooldowns share a floor of 20 ticks and a ceiling of 72000 ticks. At 20 ticks per
   * second the ceiling is 3600 seconds, one hour, and the floor is one second.
   */
  private static final ForgeConfigSpec.IntValue FARMER_SLOWNESS_COOLDOWN_TICKS = BUILDER
      .comment("Ticks between Farmer slowness splash utility uses. 20 ticks is about one second.")
      .defineInRange("farmerSlownessCooldownTicks", 1200, 20, 72000);

  /**
   * The random extra may be 0, which leaves no random spread at all. It is bounded separately from
   * the base cooldown above.
   */
  private static final ForgeConfigSpec.IntValue FARMER_SLOWNESS_COOLDOWN_RANDOM_RANGE_TICKS = BUILDER
      .comment("Random extra ticks added to Farmer slowness cooldown. 20 ticks is about one second.")
      .defineInRange("farmerSlownessCooldownRandomRangeTicks", 400, 0, 72000);

  /**
   * Bounded on its own to 0 through 72000. The spec never compares it with the base cooldown it is
   * described as reducing.
   */
  private static final ForgeConfigSpec.IntValue FARMER_SLOWNESS_COOLDOWN_REDUCTION_PER_LEVEL_TICKS = BUILDER
      .comment("Ticks removed from Farmer slowness cooldown per Villager level after Novice.")
      .defineInRange("farmerSlownessCooldownReductionPerLevelTicks", 100, 0, 72000);

  /**
   * Splash radii are bounded 0.5 to 16.0 here and in every other profession except the
   * Leatherworker's poison radius, which goes up to 64.0.
   */
  private static final ForgeConfigSpec.DoubleValue FARMER_SLOWNESS_RADIUS = BUILDER
      .comment("Radius around a Farmer affected by the slowness splash utility.")
      .defineInRange("farmerSlownessRadius", 5.0, 0.5, 16.0);

  /**
   * Effect durations are stored in seconds, 1 to 60 for the base and 0 to 30 for the per-level
   * extra. They are not stored in ticks like the cooldowns.
   */
  private static final ForgeConfigSpec.IntValue FARMER_SLOWNESS_BASE_DURATION_SECONDS = BUILDER
      .comment("Base duration in seconds for Farmer slowness splash utility.")
      .defineInRange("farmerSlownessBaseDurationSeconds", 5, 1, 60);

  private static final ForgeConfigSpec.IntValue FARMER_SLOWNESS_DURATION_PER_LEVEL_SECONDS = BUILDER
      .comment("Extra slowness seconds per Villager level after Novice.")
      .defineInRange("farmerSlownessDurationPerLevelSeconds", 1, 0, 30);

  /**
   * Max health values share the range 1.0 to 200.0 across professions, and their per-level extras
   * share 0.0 to 200.0.
   */
  private static final ForgeConfigSpec.DoubleValue FARMER_MAX_HEALTH = BUILDER
      .comment("Prototype max health for Farmer combat tests.")
      .defineInRange("farmerMaxHealth", 80.0, 1.0, 200.0);

  private static final ForgeConfigSpec.DoubleValue FARMER_MAX_HEALTH_PER_LEVEL = BUILDER
      .comment("Extra Farmer max health per Villager level after Novice.")
      .defineInRange("farmerMaxHealthPerLevel", 16.0, 0.0, 200.0);

  /**
   * The Fletcher's default of 16 blocks is twice the Farmer's 8. Every profession's combat range
   * accepts 1.0 to 64.0.
   */
  private static final ForgeConfigSpec.DoubleValue FLETCHER_COMBAT_RANGE = BUILDER
      .comment("How far Fletchers look for hostile mobs to shoot.")
      .defineInRange("fletcherCombatRange", 16.0, 1.0, 64.0);

  private static final ForgeConfigSpec.DoubleValue FLETCHER_COMBAT_SPEED = BUILDER
      .comment("Fletcher navigation speed while moving into line of sight.")
      .defineInRange("fletcherCombatSpeed", 0.65, 0.1, 3.0);

  private static final ForgeConfigSpec.DoubleValue FLETCHER_ARROW_DAMAGE = BUILDER
      .comment("Base damage dealt by a Fletcher arrow.")
      .defineInRange("fletcherArrowDamage", 7.0, 0.0, 100.0);

  private static final ForgeConfigSpec.DoubleValue FLETCHER_ARROW_DAMAGE_PER_LEVEL = BUILDER
      .comment("Extra Fletcher arrow damage per Villager level after Novice.")
      .defineInRange("fletcherArrowDamagePerLevel", 1.0, 0.0, 100.0);

  /**
   * Ranged attack cooldowns are bounded 5 to 400 ticks, a higher floor and a wider ceiling than
   * the Farmer's melee 1 to 200.
   */
  private static final ForgeConfigSpec.IntValue FLETCHER_ATTACK_COOLDOWN_TICKS = BUILDER
      .comment("Ticks between Fletcher crossbow attacks. 20 ticks is about one second.")
      .defineInRange("fletcherAttackCooldownTicks", 60, 5, 400);

  /**
   * Per-level reductions for ranged attacks are bounded 0 to 200 ticks, independently of the 5 to
   * 400 base.
   */
  private static final ForgeConfigSpec.IntValue FLETCHER_ATTACK_COOLDOWN_REDUCTION_PER_LEVEL_TICKS = BUILDER
      .comment("Ticks removed from Fletcher attack cooldown per Villager level after Novice.")
      .defineInRange("fletcherAttackCooldownReductionPerLevelTicks", 4, 0, 200);

  /**
   * Projectile velocities for arrows, tridents and spit share 0.1 to 5.0, and their inaccuracy
   * values share 0.0 to 30.0.
   */
  private static final ForgeConfigSpec.DoubleValue FLETCHER_ARROW_VELOCITY = BUILDER
      .comment("Projectile velocity for Fletcher arrows.")
      .defineInRange("fletcherArrowVelocity", 1.6, 0.1, 5.0);

  private static final ForgeConfigSpec.DoubleValue FLETCHER_ARROW_INACCURACY = BUILDER
      .comment("Projectile inaccuracy for Fletcher arrows. Lower is more accurate.")
      .defineInRange("fletcherArrowInaccuracy", 6.0, 0.0, 30.0);

  private static final ForgeConfigSpec.DoubleValue FLETCHER_MAX_HEALTH = BUILDER
      .comment("Prototype max health for Fletcher combat tests.")
      .defineInRange("fletcherMaxHealth", 60.0, 1.0, 200.0);

  private static final ForgeConfigSpec.DoubleValue FLETCHER_MAX_HEALTH_PER_LEVEL = BUILDER
      .comment("Extra Fletcher max health per Villager level after Novice.")
      .defineInRange("fletcherMaxHealthPerLevel", 12.0, 0.0, 200.0);

  /**
   * Fletcher, Weaponsmith, Armorer and Mason utilities all default to a 600-tick cooldown, 200
   * random extra ticks and 60 ticks off per level. The Farmer's slowness defaults are larger, at
   * 1200, 400 and 100.
   */
  private static final ForgeConfigSpec.IntValue FLETCHER_SWIFTNESS_COOLDOWN_TICKS = BUILDER
      .comment("Ticks between Fletcher Swiftness splash utility uses. 20 ticks is about one second.")
      .defineInRange("fletcherSwiftnessCooldownTicks", 600, 20, 72000);

  private static final ForgeConfigSpec.IntValue FLETCHER_SWIFTNESS_COOLDOWN_RANDOM_RANGE_TICKS = BUILDER
      .comment("Random extra ticks added to Fletcher Swiftness cooldown. 20 ticks is about one second.")
      .defineInRange("fletcherSwiftnessCooldownRandomRangeTicks", 200, 0, 72000);

  private static final ForgeConfigSpec.IntValue FLETCHER_SWIFTNESS_COOLDOWN_REDUCTION_PER_LEVEL_TICKS = BUILDER
      .comment("Ticks removed from Fletcher Swiftness cooldown per Villager level after Novice.")
      .defineInRange("fletcherSwiftnessCooldownReductionPerLevelTicks", 60, 0, 72000);

  private static final ForgeConfigSpec.DoubleValue FLETCHER_SWIFTNESS_RADIUS = BUILDER
      .comment("Radius around a Fletcher affected by the Swiftness splash utility.")
      .defineInRange("fletcherSwiftnessRadius", 4.0, 0.5, 16.0);

  private static final ForgeConfigSpec.IntValue FLETCHER_SWIFTNESS_BASE_DURATION_SECONDS = BUILDER
      .comment("Base duration in seconds for Fletcher Swiftness splash utility.")
      .defineInRange("fletcherSwiftnessBaseDurationSeconds", 6, 1, 60);

  private static final ForgeConfigSpec.IntValue FLETCHER_SWIFTNESS_DURATION_PER_LEVEL_SECONDS = BUILDER
      .comment("Extra Swiftness seconds per Villager level after Novice.")
      .defineInRange("fletcherSwiftnessDurationPerLevelSeconds", 1, 0, 30);

  /**
   * The Weaponsmith, like the Farmer, has no per-level reduction value for its melee cooldown;
   * only the splash utility cooldown has one.
   */
  private static final ForgeConfigSpec.DoubleValue WEAPONSMITH_COMBAT_RANGE = BUILDER
      .comment("How far Weaponsmiths look for hostile mobs to attack.")
      .defineInRange("weaponsmithCombatRange", 8.0, 1.0, 64.0);

  private static final ForgeConfigSpec.DoubleValue WEAPONSMITH_COMBAT_SPEED = BUILDER
      .comment("Weaponsmith navigation speed while chasing hostile mobs.")
      .defineInRange("weaponsmithCombatSpeed", 0.9, 0.1, 3.0);

  private static final ForgeConfigSpec.DoubleValue WEAPONSMITH_MELEE_DAMAGE = BUILDER
      .comment("Damage dealt by a Weaponsmith axe attack.")
      .defineInRange("weaponsmithMeleeDamage", 9.0, 0.0, 100.0);

  private static final ForgeConfigSpec.DoubleValue WEAPONSMITH_MELEE_DAMAGE_PER_LEVEL = BUILDER
      .comment("Extra Weaponsmith melee damage per Villager level after Novice.")
      .defineInRange("weaponsmithMeleeDamagePerLevel", 1.5, 0.0, 100.0);

  private static final ForgeConfigSpec.IntValue WEAPONSMITH_MELEE_COOLDOWN_TICKS = BUILDER
      .comment("Ticks between Weaponsmith axe attacks. 20 ticks is about one second.")
      .defineInRange("weaponsmithMeleeCooldownTicks", 16, 1, 200);

  private static final ForgeConfigSpec.DoubleValue WEAPONSMITH_MAX_HEALTH = BUILDER
      .comment("Prototype max health for Weaponsmith combat tests.")
      .defineInRange("weaponsmithMaxHealth", 90.0, 1.0, 200.0);

  private static final ForgeConfigSpec.DoubleValue WEAPONSMITH_MAX_HEALTH_PER_LEVEL = BUILDER
      .comment("Extra Weaponsmith max health per Villager level after Novice.")
      .defineInRange("weaponsmithMaxHealthPerLevel", 9.0, 0.0, 200.0);

  private static final ForgeConfigSpec.IntValue WEAPONSMITH_STRENGTH_COOLDOWN_TICKS = BUILDER
      .comment("Ticks between Weaponsmith Strength splash utility uses. 20 ticks is about one second.")
      .defineInRange("weaponsmithStrengthCooldownTicks", 600, 20, 72000);

  private static final ForgeConfigSpec.IntValue WEAPONSMITH_STRENGTH_COOLDOWN_RANDOM_RANGE_TICKS = BUILDER
      .comment("Random extra ticks added to Weaponsmith Strength cooldown. 20 ticks is about one second.")
      .defineInRange("weaponsmithStrengthCooldownRandomRangeTicks", 200, 0, 72000);

  private static final ForgeConfigSpec.IntValue WEAPONSMITH_STRENGTH_COOLDOWN_REDUCTION_PER_LEVEL_TICKS = BUILDER
      .comment("Ticks removed from Weaponsmith Strength cooldown per Villager level after Novice.")
      .defineInRange("weaponsmithStrengthCooldownReductionPerLevelTicks", 60, 0, 72000);

  private static final ForgeConfigSpec.DoubleValue WEAPONSMITH_STRENGTH_RADIUS = BUILDER
      .comment("Radius around a Weaponsmith affected by the Strength splash utility.")
      .defineInRange("weaponsmithStrengthRadius", 4.0, 0.5, 16.0);

  private static final ForgeConfigSpec.IntValue WEAPONSMITH_STRENGTH_BASE_DURATION_SECONDS = BUILDER
      .comment("Base duration in seconds for Weaponsmith Strength splash utility.")
      .defineInRange("weaponsmithStrengthBaseDurationSeconds", 6, 1, 60);

  private static final ForgeConfigSpec.IntValue WEAPONSMITH_STRENGTH_DURATION_PER_LEVEL_SECONDS = BUILDER
      .comment("Extra Strength seconds per Villager level after Novice.")
      .defineInRange("weaponsmithStrengthDurationPerLevelSeconds", 1, 0, 30);

  /**
   * Among the melee professions here, only the Armorer defines knockback. Its shield bash pairs
   * damage and knockback, each with its own per-level extra, and knockback is bounded 0.0 to 8.0.
   */
  private static final ForgeConfigSpec.DoubleValue ARMORER_COMBAT_RANGE = BUILDER
      .comment("How far Armorers look for hostile mobs to shield bash.")
      .defineInRange("armorerCombatRange", 8.0, 1.0, 64.0);

  private static final ForgeConfigSpec.DoubleValue ARMORER_COMBAT_SPEED = BUILDER
      .comment("Armorer navigation speed while chasing hostile mobs.")
      .defineInRange("armorerCombatSpeed", 0.85, 0.1, 3.0);

  private static final ForgeConfigSpec.DoubleValue ARMORER_BASH_DAMAGE = BUILDER
      .comment("Damage dealt by an Armorer shield bash.")
      .defineInRange("armorerBashDamage", 5.0, 0.0, 100.0);

  private static final ForgeConfigSpec.DoubleValue ARMORER_BASH_DAMAGE_PER_LEVEL = BUILDER
      .comment("Extra Armorer shield bash damage per Villager level after Novice.")
      .defineInRange("armorerBashDamagePerLevel", 0.75, 0.0, 100.0);

  private static final ForgeConfigSpec.IntValue ARMORER_BASH_COOLDOWN_TICKS = BUILDER
      .comment("Ticks between Armorer shield bash attacks. 20 ticks is about one second.")
      .defineInRange("armorerBashCooldownTicks", 20, 1, 200);

  private static final ForgeConfigSpec.DoubleValue ARMORER_BASH_KNOCKBACK = BUILDER
      .comment("Knockback strength applied by an Armorer shield bash.")
      .defineInRange("armorerBashKnockback", 1.1, 0.0, 8.0);

  private static final ForgeConfigSpec.DoubleValue ARMORER_BASH_KNOCKBACK_PER_LEVEL = BUILDER
      .comment("Extra Armorer shield bash knockback per Villager level after Novice.")
      .defineInRange("armorerBashKnockbackPerLevel", 0.1, 0.0, 8.0);

  private static final ForgeConfigSpec.DoubleValue ARMORER_MAX_HEALTH = BUILDER
      .comment("Prototype max health for Armorer combat tests.")
      .defineInRange("armorerMaxHealth", 110.0, 1.0, 200.0);

  private static final ForgeConfigSpec.DoubleValue ARMORER_MAX_HEALTH_PER_LEVEL = BUILDER
      .comment("Extra Armorer max health per Villager level after Novice.")
      .defineInRange("armorerMaxHealthPerLevel", 22.0, 0.0, 200.0);

  private static final ForgeConfigSpec.IntValue ARMORER_FIRE_RESISTANCE_COOLDOWN_TICKS = BUILDER
      .comment("Ticks between Armorer Fire Resistance splash utility uses. 20 ticks is about one second.")
      .defineInRange("armorerFireResistanceCooldownTicks", 600, 20, 72000);

  private static final ForgeConfigSpec.IntValue ARMORER_FIRE_RESISTANCE_COOLDOWN_RANDOM_RANGE_TICKS = BUILDER
      .comment("Random extra ticks added to Armorer Fire Resistance cooldown. 20 ticks is about one second.")
      .defineInRange("armorerFireResistanceCooldownRandomRangeTicks", 200, 0, 72000);

  private static final ForgeConfigSpec.IntValue ARMORER_FIRE_RESISTANCE_COOLDOWN_REDUCTION_PER_LEVEL_TICKS = BUILDER
      .comment("Ticks removed from Armorer Fire Resistance cooldown per Villager level after Novice.")
      .defineInRange("armorerFireResistanceCooldownReductionPerLevelTicks", 60, 0, 72000);

  private static final ForgeConfigSpec.DoubleValue ARMORER_FIRE_RESISTANCE_RADIUS = BUILDER
      .comment("Radius around an Armorer affected by the Fire Resistance splash utility.")
      .defineInRange("armorerFireResistanceRadius", 4.0, 0.5, 16.0);

  /**
   * The Armorer's Fire Resistance defaults to longer durations than the other splash effects: 8
   * base seconds and 2 per level, against 5 or 6 and 1 elsewhere.
   */
  private static final ForgeConfigSpec.IntValue ARMORER_FIRE_RESISTANCE_BASE_DURATION_SECONDS = BUILDER
      .comment("Base duration in seconds for Armorer Fire Resistance splash utility.")
      .defineInRange("armorerFireResistanceBaseDurationSeconds", 8, 1, 60);

  private static final ForgeConfigSpec.IntValue ARMORER_FIRE_RESISTANCE_DURATION_PER_LEVEL_SECONDS = BUILDER
      .comment("Extra Fire Resistance seconds per Villager level after Novice.")
      .defineInRange("armorerFireResistanceDurationPerLevelSeconds", 2, 0, 30);

  /**
   * The Toolsmith's bullet cooldown uses the 20 to 72000 utility-style bounds rather than the 5 to
   * 400 of the other ranged attacks, and its reduction uses 0 to 72000 to match.
   */
  private static final ForgeConfigSpec.DoubleValue TOOLSMITH_COMBAT_RANGE = BUILDER
      .comment("How far Toolsmiths look for hostile mobs to shoot with Shulker bullets.")
      .defineInRange("toolsmithCombatRange", 16.0, 1.0, 64.0);

  private static final ForgeConfigSpec.DoubleValue TOOLSMITH_COMBAT_SPEED = BUILDER
      .comment("Toolsmith navigation speed while moving into line of sight.")
      .defineInRange("toolsmithCombatSpeed", 0.6, 0.1, 3.0);

  private static final ForgeConfigSpec.DoubleValue TOOLSMITH_BULLET_DAMAGE = BUILDER
      .comment("Damage dealt by a Toolsmith Shulker bullet.")
      .defineInRange("toolsmithBulletDamage", 4.0, 0.0, 100.0);

  private static final ForgeConfigSpec.DoubleValue TOOLSMITH_BULLET_DAMAGE_PER_LEVEL = BUILDER
      .comment("Extra Toolsmith Shulker bullet damage per Villager level after Novice.")
      .defineInRange("toolsmithBulletDamagePerLevel", 1.0, 0.0, 100.0);

  private static final ForgeConfigSpec.IntValue TOOLSMITH_BULLET_COOLDOWN_TICKS = BUILDER
      .comment("Ticks between Toolsmith Shulker bullet attacks. 20 ticks is about one second.")
      .defineInRange("toolsmithBulletCooldownTicks", 100, 20, 72000);

  private static final ForgeConfigSpec.IntValue TOOLSMITH_BULLET_COOLDOWN_REDUCTION_PER_LEVEL_TICKS = BUILDER
      .comment("Ticks removed from Toolsmith Shulker bullet cooldown per Villager level after Novice.")
      .defineInRange("toolsmithBulletCooldownReductionPerLevelTicks", 10, 0, 72000);

  /**
   * The ceiling equals the vanilla figure quoted in its description, so this setting can shorten
   * levitation but never lengthen it.
   */
  private static final ForgeConfigSpec.IntValue TOOLSMITH_LEVITATION_DURATION_TICKS = BUILDER
      .comment(
          "Levitation duration applied by Toolsmith Shulker bullets. Vanilla Shulker bullets use 200 ticks. "
              + "Set to 0 to remove levitation."
      )
      .defineInRange("toolsmithLevitationDurationTicks", 40, 0, 200);

  /**
   * Bounded 0 through 15, the range of Minecraft light levels.
   */
  private static final ForgeConfigSpec.IntValue TOOLSMITH_TORCH_LIGHT_LEVEL = BUILDER
      .comment("Light level emitted by Toolsmith carried torches. Set to 0 to disable prototype moving light.")
      .defineInRange("toolsmithTorchLightLevel", 14, 0, 15);

  /**
   * The update interval is bounded 1 to 100 ticks and defaults to 5, a quarter of a second at 20
   * ticks per second.
   */
  private static final ForgeConfigSpec.IntValue TOOLSMITH_TORCH_LIGHT_UPDATE_TICKS = BUILDER
      .comment("How often Toolsmith carried torch light updates position.")
      .defineInRange("toolsmithTorchLightUpdateTicks", 5, 1, 100);

  private static final ForgeConfigSpec.DoubleValue TOOLSMITH_MAX_HEALTH = BUILDER
      .comment("Prototype max health for Toolsmith combat tests.")
      .defineInRange("toolsmithMaxHealth", 65.0, 1.0, 200.0);

  private static final ForgeConfigSpec.DoubleValue TOOLSMITH_MAX_HEALTH_PER_LEVEL = BUILDER
      .comment("Extra Toolsmith max health per Villager level after Novice.")
      .defineInRange("toolsmithMaxHealthPerLevel", 7.0, 0.0, 200.0);

  private static final ForgeConfigSpec.DoubleValue FISHERMAN_COMBAT_RANGE = BUILDER
      .comment("How far Fishermen look for hostile mobs to throw tridents at.")
      .defineInRange("fishermanCombatRange", 16.0, 1.0, 64.0);

  private static final ForgeConfigSpec.DoubleValue FISHERMAN_COMBAT_SPEED = BUILDER
      .comment("Fisherman navigation speed while moving into line of sight.")
      .defineInRange("fishermanCombatSpeed", 0.65, 0.1, 3.0);

  private static final ForgeConfigSpec.DoubleValue FISHERMAN_TRIDENT_DAMAGE = BUILDER
      .comment("Damage dealt by a Fisherman trident.")
      .defineInRange("fishermanTridentDamage", 7.0, 0.0, 100.0);

  private static final ForgeConfigSpec.DoubleValue FISHERMAN_TRIDENT_DAMAGE_PER_LEVEL = BUILDER
      .comment("Extra Fisherman trident damage per Villager level after Novice.")
      .defineInRange("fishermanTridentDamagePerLevel", 1.0, 0.0, 100.0);

  private static final ForgeConfigSpec.IntValue FISHERMAN_TRIDENT_COOLDOWN_TICKS = BUILDER
      .comment("Ticks between Fisherman trident attacks. 20 ticks is about one second.")
      .defineInRange("fishermanTridentCooldownTicks", 50, 5, 400);

  private static final ForgeConfigSpec.IntValue FISHERMAN_TRIDENT_COOLDOWN_REDUCTION_PER_LEVEL_TICKS = BUILDER
      .comment("Ticks removed from Fisherman trident cooldown per Villager level after Novice.")
      .defineInRange("fishermanTridentCooldownReductionPerLevelTicks", 5, 0, 200);

  private static final ForgeConfigSpec.DoubleValue FISHERMAN_TRIDENT_VELOCITY = BUILDER
      .comment("Projectile velocity for Fisherman tridents.")
      .defineInRange("fishermanTridentVelocity", 1.45, 0.1, 5.0);

  private static final ForgeConfigSpec.DoubleValue FISHERMAN_TRIDENT_INACCURACY = BUILDER
      .comment("Projectile inaccuracy for Fisherman tridents. Lower is more accurate.")
      .defineInRange("fishermanTridentInaccuracy", 6.0, 0.0, 30.0);

  private static final ForgeConfigSpec.DoubleValue FISHERMAN_MAX_HEALTH = BUILDER
      .comment("Prototype max health for Fisherman combat tests.")
      .defineInRange("fishermanMaxHealth", 70.0, 1.0, 200.0);

  private static final ForgeConfigSpec.DoubleValue FISHERMAN_MAX_HEALTH_PER_LEVEL = BUILDER
      .comment("Extra Fisherman max health per Villager level after Novice.")
      .defineInRange("fishermanMaxHealthPerLevel", 14.0, 0.0, 200.0);

  /**
   * The Fisherman's happiness pulse has the slowest default cooldown of the utilities, 2000 ticks
   * with up to 600 random extra, which is 100 seconds plus up to 30 at 20 ticks per second.
   */
  private static final ForgeConfigSpec.IntValue FISHERMAN_HAPPINESS_COOLDOWN_TICKS = BUILDER
      .comment("Ticks between Fisherman happiness pulse utility uses. 20 ticks is about one second.")
      .defineInRange("fishermanHappinessCooldownTicks", 2000, 20, 72000);

  private static final ForgeConfigSpec.IntValue FISHERMAN_HAPPINESS_COOLDOWN_RANDOM_RANGE_TICKS = BUILDER
      .comment("Random extra ticks added to Fisherman happiness pulse cooldown. 20 ticks is about one second.")
      .defineInRange("fishermanHappinessCooldownRandomRangeTicks", 600, 0, 72000);

  private static final ForgeConfigSpec.IntValue FISHERMAN_HAPPINESS_COOLDOWN_REDUCTION_PER_LEVEL_TICKS = BUILDER
      .comment("Ticks removed from Fisherman happiness pulse cooldown per Villager level after Novice.")
      .defineInRange("fishermanHappinessCooldownReductionPerLevelTicks", 100, 0, 72000);

  private static final ForgeConfigSpec.DoubleValue FISHERMAN_HAPPINESS_RADIUS = BUILDER
      .comment("Radius around a Fisherman affected by the happiness pulse utility.")
      .defineInRange("fishermanHappinessRadius", 5.0, 0.5, 16.0);

  /**
   * The amount is an integer on the same 0 to 100 scale as happinessGainPerTrade, so both move the
   * same mood number in whole steps.
   */
  private static final ForgeConfigSpec.IntValue FISHERMAN_HAPPINESS_AMOUNT = BUILDER
      .comment("Mood restored to nearby friendly villagers by Fisherman happiness pulse.")
      .defineInRange("fishermanHappinessAmount", 2, 0, 100);

  private static final ForgeConfigSpec.IntValue FISHERMAN_HAPPINESS_AMOUNT_PER_LEVEL = BUILDER
      .comment("Extra mood restored by Fisherman happiness pulse per Villager level after Novice.")
      .defineInRange("fishermanHappinessAmountPerLevel", 1, 0, 100);

  /**
   * Its ceiling of 120 seconds is the only effect duration here allowed beyond 60.
   */
  private static final ForgeConfigSpec.IntValue FISHERMAN_LUCK_DURATION_SECONDS = BUILDER
      .comment("Duration in seconds for the Luck effect applied by Fisherman happiness pulse.")
      .defineInRange("fishermanLuckDurationSeconds", 10, 1, 120);

  /**
   * The Mason has no damage value of its own. Its thrown TNT is described by a damage cap with a
   * per-level extra, plus separate fuse, velocity and radius settings.
   */
  private static final ForgeConfigSpec.DoubleValue MASON_COMBAT_RANGE = BUILDER
      .comment("How far Masons look for hostile mobs to throw TNT at.")
      .defineInRange("masonCombatRange", 16.0, 1.0, 64.0);

  private static final ForgeConfigSpec.DoubleValue MASON_COMBAT_SPEED = BUILDER
      .comment("Mason navigation speed while moving into line of sight.")
      .defineInRange("masonCombatSpeed", 0.6, 0.1, 3.0);

  private static final ForgeConfigSpec.IntValue MASON_TNT_COOLDOWN_TICKS = BUILDER
      .comment("Ticks between Mason thrown TNT attacks. 20 ticks is about one second.")
      .defineInRange("masonTntCooldownTicks", 100, 20, 72000);

  private static final ForgeConfigSpec.IntValue MASON_TNT_COOLDOWN_REDUCTION_PER_LEVEL_TICKS = BUILDER
      .comment("Ticks removed from Mason thrown TNT cooldown per Villager level after Novice.")
      .defineInRange("masonTntCooldownReductionPerLevelTicks", 8, 0, 72000);

  /**
   * The default of 45 ticks is 2.25 seconds at 20 ticks per second. The range 1 to 200 means the
   * fuse can never be zero.
   */
  private static final ForgeConfigSpec.IntValue MASON_TNT_FUSE_TICKS = BUILDER
      .comment("Fuse ticks for Mason thrown TNT. Vanilla TNT is 80 ticks.")
      .defineInRange("masonTntFuseTicks", 45, 1, 200);

  private static final ForgeConfigSpec.DoubleValue MASON_TNT_VELOCITY = BUILDER
      .comment("Thrown velocity for Mason TNT.")
      .defineInRange("masonTntVelocity", 0.65, 0.05, 3.0);

  /**
   * Bounded 0.5 to 8.0 blocks and kept apart from the damage radius below, which allows up to
   * 32.0.
   */
  private static final ForgeConfigSpec.DoubleValue MASON_TNT_EXPLOSION_RADIUS = BUILDER
      .comment("Explosion radius for Mason thrown TNT. Vanilla TNT is 4.0.")
      .defineInRange("masonTntExplosionRadius", 1.1, 0.5, 8.0);

  private static final ForgeConfigSpec.DoubleValue MASON_TNT_DAMAGE_RADIUS = BUILDER
      .comment("Entity damage radius for Mason thrown TNT. Block breaking uses masonTntExplosionRadius.")
      .defineInRange("masonTntDamageRadius", 5.0, 0.5, 32.0);

  private static final ForgeConfigSpec.DoubleValue MASON_TNT_DAMAGE_CAP = BUILDER
      .comment("Maximum explosion damage dealt by Mason thrown TNT.")
      .defineInRange("masonTntDamageCap", 18.0, 0.0, 100.0);

  private static final ForgeConfigSpec.DoubleValue MASON_TNT_DAMAGE_CAP_PER_LEVEL = BUILDER
      .comment("Extra Mason thrown TNT damage cap per Villager level after Novice.")
      .defineInRange("masonTntDamageCapPerLevel", 3.0, 0.0, 100.0);

  private static final ForgeConfigSpec.DoubleValue MASON_MAX_HEALTH = BUILDER
      .comment("Prototype max health for Mason combat tests.")
      .defineInRange("masonMaxHealth", 70.0, 1.0, 200.0);

  private static final ForgeConfigSpec.DoubleValue MASON_MAX_HEALTH_PER_LEVEL = BUILDER
      .comment("Extra Mason max health per Villager level after Novice.")
      .defineInRange("masonMaxHealthPerLevel", 14.0, 0.0, 200.0);

  private static final ForgeConfigSpec.IntValue MASON_WEAKNESS_COOLDOWN_TICKS = BUILDER
      .comment("Ticks between Mason Weakness splash utility uses. 20 ticks is about one second.")
      .defineInRange("masonWeaknessCooldownTicks", 600, 20, 72000);

  private static final ForgeConfigSpec.IntValue MASON_WEAKNESS_COOLDOWN_RANDOM_RANGE_TICKS = BUILDER
      .comment("Random extra ticks added to Mason Weakness cooldown. 20 ticks is about one second.")
      .defineInRange("masonWeaknessCooldownRandomRangeTicks", 200, 0, 72000);

  private static final ForgeConfigSpec.IntValue MASON_WEAKNESS_COOLDOWN_REDUCTION_PER_LEVEL_TICKS = BUILDER
      .comment("Ticks removed from Mason Weakness cooldown per Villager level after Novice.")
      .defineInRange("masonWeaknessCooldownReductionPerLevelTicks", 60, 0, 72000);

  private static final ForgeConfigSpec.DoubleValue MASON_WEAKNESS_RADIUS = BUILDER
      .comment("Radius around a Mason affected by the Weakness splash utility.")
      .defineInRange("masonWeaknessRadius", 5.0, 0.5, 16.0);

  private static final ForgeConfigSpec.IntValue MASON_WEAKNESS_BASE_DURATION_SECONDS = BUILDER
      .comment("Base duration in seconds for Mason Weakness splash utility.")
      .defineInRange("masonWeaknessBaseDurationSeconds", 5, 1, 60);

  private static final ForgeConfigSpec.IntValue MASON_WEAKNESS_DURATION_PER_LEVEL_SECONDS = BUILDER
      .comment("Extra Weakness seconds per Villager level after Novice.")
      .defineInRange("masonWeaknessDurationPerLevelSeconds", 1, 0, 30);

  /**
   * Alone among the melee cooldowns, the Leatherworker's sword cooldown accepts up to 72000 ticks
   * instead of 200.
   */
  private static final ForgeConfigSpec.DoubleValue LEATHERWORKER_COMBAT_RANGE = BUILDER
      .comment("How far Leatherworkers look for hostile mobs to attack.")
      .defineInRange("leatherworkerCombatRange", 16.0, 1.0, 64.0);

  private static final ForgeConfigSpec.DoubleValue LEATHERWORKER_COMBAT_SPEED = BUILDER
      .comment("Leatherworker navigation speed while chasing hostile mobs.")
      .defineInRange("leatherworkerCombatSpeed", 0.65, 0.1, 3.0);

  private static final ForgeConfigSpec.DoubleValue LEATHERWORKER_MELEE_DAMAGE = BUILDER
      .comment("Damage dealt by a Leatherworker stone sword attack.")
      .defineInRange("leatherworkerMeleeDamage", 5.0, 0.0, 100.0);

  private static final ForgeConfigSpec.DoubleValue LEATHERWORKER_MELEE_DAMAGE_PER_LEVEL = BUILDER
      .comment("Extra Leatherworker melee damage per Villager level after Novice.")
      .defineInRange("leatherworkerMeleeDamagePerLevel", 1.0, 0.0, 100.0);

  private static final ForgeConfigSpec.IntValue LEATHERWORKER_MELEE_COOLDOWN_TICKS = BUILDER
      .comment("Ticks between Leatherworker sword attacks. 20 ticks is about one second.")
      .defineInRange("leatherworkerMeleeCooldownTicks", 20, 1, 72000);

  /**
   * Wither durations follow the splash pattern of seconds, 1 to 60 base and 0 to 30 per level, but
   * they belong to the sword hit rather than a splash.
   */
  private static final ForgeConfigSpec.IntValue LEATHERWORKER_WITHER_BASE_DURATION_SECONDS = BUILDER
      .comment("Base Wither duration in seconds applied by Leatherworker sword attacks.")
      .defineInRange("leatherworkerWitherBaseDurationSeconds", 3, 1, 60);

  private static final ForgeConfigSpec.IntValue LEATHERWORKER_WITHER_DURATION_PER_LEVEL_SECONDS = BUILDER
      .comment("Extra Wither seconds per Villager level after Novice.")
      .defineInRange("leatherworkerWitherDurationPerLevelSeconds", 1, 0, 30);

  private static final ForgeConfigSpec.DoubleValue LEATHERWORKER_MAX_HEALTH = BUILDER
      .comment("Prototype max health for Leatherworker combat tests.")
      .defineInRange("leatherworkerMaxHealth", 70.0, 1.0, 200.0);

  private static final ForgeConfigSpec.DoubleValue LEATHERWORKER_MAX_HEALTH_PER_LEVEL = BUILDER
      .comment("Extra Leatherworker max health per Villager level after Novice.")
      .defineInRange("leatherworkerMaxHealthPerLevel", 14.0, 0.0, 200.0);

  private static final ForgeConfigSpec.IntValue LEATHERWORKER_POISON_COOLDOWN_TICKS = BUILDER
      .comment("Ticks between Leatherworker Poison splash utility uses. 20 ticks is about one second.")
      .defineInRange("leatherworkerPoisonCooldownTicks", 200, 20, 72000);

  /**
   * Defaults to 0, so unlike the other splash utilities, the Poison cooldown has no random spread
   * unless it is configured.
   */
  private static final ForgeConfigSpec.IntValue LEATHERWORKER_POISON_COOLDOWN_RANDOM_RANGE_TICKS = BUILDER
      .comment("Random extra ticks added to Leatherworker Poison cooldown. 20 ticks is about one second.")
      .defineInRange("leatherworkerPoisonCooldownRandomRangeTicks", 0, 0, 72000);

  private static final ForgeConfigSpec.IntValue LEATHERWORKER_POISON_COOLDOWN_REDUCTION_PER_LEVEL_TICKS = BUILDER
      .comment("Ticks removed from Leatherworker Poison cooldown per Villager level after Novice.")
      .defineInRange("leatherworkerPoisonCooldownReductionPerLevelTicks", 60, 0, 72000);

  /**
   * This is the one splash radius allowed up to 64.0 rather than 16.0.
   */
  private static final ForgeConfigSpec.DoubleValue LEATHERWORKER_POISON_RADIUS = BUILDER
      .comment("Radius around a Leatherworker affected by the Poison splash utility.")
      .defineInRange("leatherworkerPoisonRadius", 5.0, 0.5, 64.0);

  private static final ForgeConfigSpec.IntValue LEATHERWORKER_POISON_BASE_DURATION_SECONDS = BUILDER
      .comment("Base duration in seconds for Leatherworker Poison splash utility.")
      .defineInRange("leatherworkerPoisonBaseDurationSeconds", 5, 1, 60);

  private static final ForgeConfigSpec.IntValue LEATHERWORKER_POISON_DURATION_PER_LEVEL_SECONDS = BUILDER
      .comment("Extra Poison seconds per Villager level after Novice.")
      .defineInRange("leatherworkerPoisonDurationPerLevelSeconds", 1, 0, 30);

  private static final ForgeConfigSpec.DoubleValue CARTOGRAPHER_COMBAT_RANGE = BUILDER
      .comment("How far Cartographers look for hostile mobs to shoot.")
      .defineInRange("cartographerCombatRange", 16.0, 1.0, 64.0);

  private static final ForgeConfigSpec.DoubleValue CARTOGRAPHER_COMBAT_SPEED = BUILDER
      .comment("Cartographer navigation speed while moving into line of sight.")
      .defineInRange("cartographerCombatSpeed", 0.65, 0.1, 3.0);

  private static final ForgeConfigSpec.DoubleValue CARTOGRAPHER_ARROW_DAMAGE = BUILDER
      .comment("Damage dealt by a Cartographer bow arrow.")
      .defineInRange("cartographerArrowDamage", 2.0, 0.0, 100.0);

  private static final ForgeConfigSpec.DoubleValue CARTOGRAPHER_ARROW_DAMAGE_PER_LEVEL = BUILDER
      .comment("Extra Cartographer arrow damage per Villager level after Novice.")
      .defineInRange("cartographerArrowDamagePerLevel", 0.25, 0.0, 100.0);

  private static final ForgeConfigSpec.IntValue CARTOGRAPHER_ATTACK_COOLDOWN_TICKS = BUILDER
      .comment("Ticks between Cartographer bow attacks. 20 ticks is about one second.")
      .defineInRange("cartographerAttackCooldownTicks", 20, 5, 400);

  private static final ForgeConfigSpec.IntValue CARTOGRAPHER_ATTACK_COOLDOWN_REDUCTION_PER_LEVEL_TICKS = BUILDER
      .comment("Ticks removed from Cartographer bow attack cooldown per Villager level after Novice.")
      .defineInRange("cartographerAttackCooldownReductionPerLevelTicks", 1, 0, 200);

  private static final ForgeConfigSpec.DoubleValue CARTOGRAPHER_ARROW_VELOCITY = BUILDER
      .comment("Projectile velocity for Cartographer arrows.")
      .defineInRange("cartographerArrowVelocity", 1.5, 0.1, 5.0);

  private static final ForgeConfigSpec.DoubleValue CARTOGRAPHER_ARROW_INACCURACY = BUILDER
      .comment("Projectile inaccuracy for Cartographer arrows. Lower is more accurate.")
      .defineInRange("cartographerArrowInaccuracy", 7.0, 0.0, 30.0);

  private static final ForgeConfigSpec.DoubleValue CARTOGRAPHER_MAX_HEALTH = BUILDER
      .comment("Prototype max health for Cartographer combat tests.")
      .defineInRange("cartographerMaxHealth", 60.0, 1.0, 200.0);

  private static final ForgeConfigSpec.DoubleValue CARTOGRAPHER_MAX_HEALTH_PER_LEVEL = BUILDER
      .comment("Extra Cartographer max health per Villager level after Novice.")
      .defineInRange("cartographerMaxHealthPerLevel", 12.0, 0.0, 200.0);

  /**
   * The Cartographer's wind burst has a base cooldown and a per-level reduction but no random
   * extra range, unlike the splash utilities.
   */
  private static final ForgeConfigSpec.IntValue CARTOGRAPHER_WIND_CHARGE_COOLDOWN_TICKS = BUILDER
      .comment("Ticks between Cartographer close-range wind burst uses. 20 ticks is about one second.")
      .defineInRange("cartographerWindChargeCooldownTicks", 200, 20, 72000);

  private static final ForgeConfigSpec.IntValue CARTOGRAPHER_WIND_CHARGE_COOLDOWN_REDUCTION_PER_LEVEL_TICKS = BUILDER
      .comment("Ticks removed from Cartographer wind burst cooldown per Villager level after Novice.")
      .defineInRange("cartographerWindChargeCooldownReductionPerLevelTicks", 20, 0, 72000);

  private static final ForgeConfigSpec.DoubleValue CARTOGRAPHER_WIND_CHARGE_RADIUS = BUILDER
      .comment("Radius around a Cartographer affected by the close-range wind burst.")
      .defineInRange("cartographerWindChargeRadius", 2.5, 0.5, 16.0);

  private static final ForgeConfigSpec.DoubleValue CARTOGRAPHER_WIND_CHARGE_KNOCKBACK = BUILDER
      .comment("Knockback strength applied by a Cartographer wind burst.")
      .defineInRange("cartographerWindChargeKnockback", 1.4, 0.0, 10.0);

  private static final ForgeConfigSpec.DoubleValue CARTOGRAPHER_WIND_CHARGE_KNOCKBACK_PER_LEVEL = BUILDER
      .comment("Extra Cartographer wind burst knockback per Villager level after Novice.")
      .defineInRange("cartographerWindChargeKnockbackPerLevel", 0.2, 0.0, 10.0);

  private static final ForgeConfigSpec.DoubleValue LIBRARIAN_COMBAT_RANGE = BUILDER
      .comment("How far Librarians look for hostile mobs to fireball.")
      .defineInRange("librarianCombatRange", 16.0, 1.0, 64.0);

  private static final ForgeConfigSpec.DoubleValue LIBRARIAN_COMBAT_SPEED = BUILDER
      .comment("Librarian navigation speed while moving into line of sight.")
      .defineInRange("librarianCombatSpeed", 0.6, 0.1, 3.0);

  private static final ForgeConfigSpec.DoubleValue LIBRARIAN_FIREBALL_DAMAGE = BUILDER
      .comment("Damage dealt by a Librarian small fireball.")
      .defineInRange("librarianFireballDamage", 5.0, 0.0, 100.0);

  private static final ForgeConfigSpec.DoubleValue LIBRARIAN_FIREBALL_DAMAGE_PER_LEVEL = BUILDER
      .comment("Extra Librarian fireball damage per Villager level after Novice.")
      .defineInRange("librarianFireballDamagePerLevel", 1.0, 0.0, 100.0);

  private static final ForgeConfigSpec.IntValue LIBRARIAN_FIREBALL_COOLDOWN_TICKS = BUILDER
      .comment("Ticks between Librarian fireball attacks. 20 ticks is about one second.")
      .defineInRange("librarianFireballCooldownTicks", 50, 5, 400);

  private static final ForgeConfigSpec.IntValue LIBRARIAN_FIREBALL_COOLDOWN_REDUCTION_PER_LEVEL_TICKS = BUILDER
      .comment("Ticks removed from Librarian fireball cooldown per Villager level after Novice.")
      .defineInRange("librarianFireballCooldownReductionPerLevelTicks", 5, 0, 200);

  /**
   * Bounded 0.01 to 1.0, a much smaller scale than the 0.1 to 5.0 used for the other projectile
   * velocities.
   */
  private static final ForgeConfigSpec.DoubleValue LIBRARIAN_FIREBALL_VELOCITY = BUILDER
      .comment("Velocity multiplier for Librarian small fireballs.")
      .defineInRange("librarianFireballVelocity", 0.12, 0.01, 1.0);

  private static final ForgeConfigSpec.DoubleValue LIBRARIAN_MAX_HEALTH = BUILDER
      .comment("Prototype max health for Librarian combat tests.")
      .defineInRange("librarianMaxHealth", 50.0, 1.0, 200.0);

  private static final ForgeConfigSpec.DoubleValue LIBRARIAN_MAX_HEALTH_PER_LEVEL = BUILDER
      .comment("Extra Librarian max health per Villager level after Novice.")
      .defineInRange("librarianMaxHealthPerLevel", 10.0, 0.0, 200.0);

  /**
   * The self-heal has a base amount, a per-level extra and its own cooldown, with no search range,
   * since it targets only the Librarian.
   */
  private static final ForgeConfigSpec.DoubleValue LIBRARIAN_SELF_HEAL_AMOUNT = BUILDER
      .comment("Health restored when a Librarian self-heals below full health.")
      .defineInRange("librarianSelfHealAmount", 6.0, 0.0, 100.0);

  private static final ForgeConfigSpec.DoubleValue LIBRARIAN_SELF_HEAL_AMOUNT_PER_LEVEL = BUILDER
      .comment("Extra Librarian self-heal amount per Villager level after Novice.")
      .defineInRange("librarianSelfHealAmountPerLevel", 1.0, 0.0, 100.0);

  private static final ForgeConfigSpec.IntValue LIBRARIAN_SELF_HEAL_COOLDOWN_TICKS = BUILDER
      .comment("Ticks between Librarian self-heals. 20 ticks is about one second.")
      .defineInRange("librarianSelfHealCooldownTicks", 200, 20, 72000);

  private static final ForgeConfigSpec.DoubleValue CLERIC_COMBAT_RANGE = BUILDER
      .comment("How far Clerics look for hostile mobs to spit at.")
      .defineInRange("clericCombatRange", 12.0, 1.0, 64.0);

  private static final ForgeConfigSpec.DoubleValue CLERIC_COMBAT_SPEED = BUILDER
      .comment("Cleric navigation speed while moving into line of sight.")
      .defineInRange("clericCombatSpeed", 0.6, 0.1, 3.0);

  private static final ForgeConfigSpec.DoubleValue CLERIC_SPIT_DAMAGE = BUILDER
      .comment("Damage dealt by a Cleric llama-style spit attack.")
      .defineInRange("clericSpitDamage", 2.0, 0.0, 100.0);

  private static final ForgeConfigSpec.DoubleValue CLERIC_SPIT_DAMAGE_PER_LEVEL = BUILDER
      .comment("Extra Cleric spit damage per Villager level after Novice.")
      .defineInRange("clericSpitDamagePerLevel", 0.5, 0.0, 100.0);

  private static final ForgeConfigSpec.IntValue CLERIC_SPIT_COOLDOWN_TICKS = BUILDER
      .comment("Ticks between Cleric spit attacks. 20 ticks is about one second.")
      .defineInRange("clericSpitCooldownTicks", 40, 5, 400);

  private static final ForgeConfigSpec.IntValue CLERIC_SPIT_COOLDOWN_REDUCTION_PER_LEVEL_TICKS = BUILDER
      .comment("Ticks removed from Cleric spit cooldown per Villager level after Novice.")
      .defineInRange("clericSpitCooldownReductionPerLevelTicks", 4, 0, 200);

  private static final ForgeConfigSpec.DoubleValue CLERIC_SPIT_VELOCITY = BUILDER
      .comment("Projectile velocity for Cleric llama-style spit.")
      .defineInRange("clericSpitVelocity", 1.4, 0.1, 5.0);

  private static final ForgeConfigSpec.DoubleValue CLERIC_SPIT_INACCURACY = BUILDER
      .comment("Projectile inaccuracy for Cleric spit. Lower is more accurate.")
      .defineInRange("clericSpitInaccuracy", 8.0, 0.0, 30.0);

  /**
   * The heal search range is capped at 32.0, half the 64.0 cap on combat ranges.
   */
  private static final ForgeConfigSpec.DoubleValue CLERIC_HEAL_RANGE = BUILDER
      .comment("Range around a Cleric used to find injured villager allies to heal.")
      .defineInRange("clericHealRange", 8.0, 1.0, 32.0);

  private static final ForgeConfigSpec.DoubleValue CLERIC_HEAL_AMOUNT = BUILDER
      .comment("Health restored to each injured ally by Cleric instant healing.")
      .defineInRange("clericHealAmount", 8.0, 0.0, 100.0);

  private static final ForgeConfigSpec.DoubleValue CLERIC_HEAL_AMOUNT_PER_LEVEL = BUILDER
      .comment("Extra Cleric heal amount per Villager level after Novice.")
      .defineInRange("clericHealAmountPerLevel", 1.0, 0.0, 100.0);

  private static final ForgeConfigSpec.IntValue CLERIC_HEAL_COOLDOWN_TICKS = BUILDER
      .comment("Ticks between successful Cleric ally heals. 20 ticks is about one second.")
      .defineInRange("clericHealCooldownTicks", 200, 20, 72000);

  /**
   * The scan interval is kept separate from the heal cooldown above, so how often injured allies
   * are searched for can be tuned apart from how often a heal may succeed. Both default to 200
   * ticks.
   */
  private static final ForgeConfigSpec.IntValue CLERIC_HEAL_CHECK_INTERVAL_TICKS = BUILDER
      .comment("Ticks between Cleric scans for injured allies when healing is ready. 20 ticks is about one second.")
      .defineInRange("clericHealCheckIntervalTicks", 200, 20, 72000);

  private static final ForgeConfigSpec.DoubleValue CLERIC_MAX_HEALTH = BUILDER
      .comment("Prototype max health for Cleric combat tests.")
      .defineInRange("clericMaxHealth", 60.0, 1.0, 200.0);

  private static final ForgeConfigSpec.DoubleValue CLERIC_MAX_HEALTH_PER_LEVEL = BUILDER
      .comment("Extra Cleric max health per Villager level after Novice.")
      .defineInRange("clericMaxHealthPerLevel", 12.0, 0.0, 200.0);

  private static final ForgeConfigSpec.IntValue PORTAL_SPAWN_INTERVAL_TICKS = BUILDER
      .comment("Ticks between claimed Shroomlight portal spawn attempts. 400 ticks is about 20 seconds.")
      .defineInRange("portalSpawnIntervalTicks", 400, 20, 72000);

  /**
   * Accepts 0 to 1000.
   */
  private static final ForgeConfigSpec.IntValue PORTAL_VILLAGER_LIMIT_PER_TEAM = BUILDER
      .comment("Maximum portal-spawned villagers per team. Default is 12. Use 0 for unlimited.")
      .defineInRange("portalVillagerLimitPerTeam", 12, 0, 1000);

  /**
   * Rebuild ranges are in whole blocks; the horizontal range is 8 to 256 and the vertical range is
   * 4 to 128.
   */
  private static final ForgeConfigSpec.IntValue PORTAL_REBUILD_HORIZONTAL_RANGE = BUILDER
      .comment("Horizontal block range around players used to rebuild portal and job-block lists after loading a world.")
      .defineInRange("portalRebuildHorizontalRange", 48, 8, 256);

  private static final ForgeConfigSpec.IntValue PORTAL_REBUILD_VERTICAL_RANGE = BUILDER
      .comment("Vertical block range around players used to rebuild portal and job-block lists after loading a world.")
      .defineInRange("portalRebuildVerticalRange", 24, 4, 128);

  /**
   * The fallback scan defaults to 192 by 96 blocks, four times the rebuild ranges in each
   * direction, and is throttled by the cooldown below.
   */
  private static final ForgeConfigSpec.IntValue PORTAL_FALLBACK_SCAN_HORIZONTAL_RANGE = BUILDER
      .comment("Horizontal range around an angry villager used to rediscover a portal if no tracked portal survived a reload.")
      .defineInRange("portalFallbackScanHorizontalRange", 192, 8, 512);

  private static final ForgeConfigSpec.IntValue PORTAL_FALLBACK_SCAN_VERTICAL_RANGE = BUILDER
      .comment("Vertical range around an angry villager used to rediscover a portal if no tracked portal survived a reload.")
      .defineInRange("portalFallbackScanVerticalRange", 96, 4, 256);

  private static final ForgeConfigSpec.IntValue PORTAL_FALLBACK_SCAN_COOLDOWN_TICKS = BUILDER
      .comment("Minimum ticks between fallback portal scans when angry villagers cannot find a tracked portal.")
      .defineInRange("portalFallbackScanCooldownTicks", 100, 20, 72000);

  /**
   * Has a set and a toggle method that save it immediately. Its camelCase key equals the mirror
   * field name, so it needs no alias.
   */
  private static final ForgeConfigSpec.BooleanValue DEBUG_OVERLAY_ENABLED = BUILDER
      .comment("Master switch for extra EvteTo debug rendering and interactions.")
      .define("debugOverlayEnabled", false);

  /**
   * Its snake_case key is aliased to portalMouseDebugWindow. It defaults to true, as do the two
   * debug views below, while the master overlay switch above defaults to false.
   */
  private static final ForgeConfigSpec.BooleanValue PORTAL_MOUSE_DEBUG_WINDOW = BUILDER
      .comment(
          "When true, right-clicking a Shroomlight portal opens the grey portal debug window. "
              + "When false, normal right-click placement works on Shroomlights."
      )
      .define("portal_mouse_debug_window", true);

  private static final ForgeConfigSpec.BooleanValue VILLAGER_DEBUG_VIEW = BUILDER
      .comment(
          "When true, render yellow villager debug text above villagers. "
              + "Mood icons and health bars are not controlled by this."
      )
      .define("villager_debug_view", true);

  private static final ForgeConfigSpec.BooleanValue BLOCK_DEBUG_VIEW = BUILDER
      .comment(
          "When true, render yellow debug text for job blocks, beds, torches, and Shroomlight portals."
      )
      .define("block_debug_view", true);

  /**
   * Its snake_case key is aliased to controlAllies, and set and toggle methods exist for it.
   */
  private static final ForgeConfigSpec.BooleanValue CONTROL_ALLIES = BUILDER
      .comment(
          "When true, Keeper Glove, Rally Flag, and Broken Flag can control allied villagers. "
              + "When false, they only control the player's exact team."
      )
      .define("control_allies", false);

  private static final ForgeConfigSpec.BooleanValue KEEP_VILLAGER_CONTROL_ICONS = BUILDER
      .comment(
          "When true, Keeper Glove, Rally Flag, and Broken Flag are kept in each player's inventory and "
              + "cannot be dropped or stashed in containers."
      )
      .define("keep_villager_control_icons", true);

  /**
   * Has no dedicated setter. Its key equals the field name enableHighRes, so both onLoad and the
   * reflective refresh update it.
   */
  private static final ForgeConfigSpec.BooleanValue ENABLE_HIGH_RES = BUILDER
      .comment(
          "When true, Keeper Glove, Rally Flag, and Broken Flag use their 512x512 textures. "
              + "When false, they use their 16x16 textures."
      )
      .define("enableHighRes", false);

  /**
   * The block-label ranges are bounded 4 to 64 horizontally and 2 to 32 vertically around the
   * client player.
   */
  private static final ForgeConfigSpec.IntValue DEBUG_OVERLAY_BLOCK_HORIZONTAL_RANGE = BUILDER
      .comment("Horizontal range around the client player used for debug block labels.")
      .defineInRange("debugOverlayBlockHorizontalRange", 16, 4, 64);

  private static final ForgeConfigSpec.IntValue DEBUG_OVERLAY_BLOCK_VERTICAL_RANGE = BUILDER
      .comment("Vertical range around the client player used for debug block labels.")
      .defineInRange("debugOverlayBlockVerticalRange", 8, 2, 32);

  /**
   * Built once, after every define above. setConfigEntry reads each value's ValueSpec from it to
   * test new input. It is package-private, so registering it with Forge is left to code outside
   * this class.
   */
  static final ForgeConfigSpec SPEC = BUILDER.build();

  /**
   * Mirror fields read by the rest of the mod without going through the spec. Until the first
   * onLoad they hold Java defaults (0, 0.0, false, null), so code that runs earlier sees, for
   * example, bellHeartHealth as 0. Each field is written by onLoad, by updateRuntimeField through
   * reflection and, for some, by the setters below. For the reflective path to find a field, its
   * name must equal the spec key or the key's alias target.
   */
  public static int bellHeartHealth;
  public static int farmerHappinessDrainSeconds;
  public static int farmerHappinessDrainAmount;
  public static int happinessGainPerTrade;
  public static double noBedHappinessMultiplier;
  public static double noJobSiteHappinessMultiplier;
  public static double injuredHappinessMultiplier;
  public static double injuredHealthThreshold;
  public static double angryPortalSpeed;
  public static boolean netherPortalEnabled;
  public static int monsterGoldNuggetMin;
  public static int monsterGoldNuggetMax;
  public static int monsterRawGoldChance;
  public static int monsterRawGoldAmount;
  public static int villagerRawGoldPerLevel;
  public static int villagerGoldNuggetsPerLevel;
  /**
   * After any load or set, this holds exactly 'gold' or 'emeralds'. Before the first load it is
   * null, and deathsDropEmeralds then returns false.
   */
  public static String deathsDrop;
  public static double farmerCombatRange;
  public static double farmerCombatSpeed;
  public static double farmerMeleeDamage;
  public static double farmerMeleeDamagePerLevel;
  public static int farmerMeleeCooldownTicks;
  public static int farmerSlownessCooldownTicks;
  public static int farmerSlownessCooldownRandomRangeTicks;
  public static int farmerSlownessCooldownReductionPerLevelTicks;
  public static double farmerSlownessRadius;
  public static int farmerSlownessBaseDurationSeconds;
  public static int farmerSlownessDurationPerLevelSeconds;
  public static double farmerMaxHealth;
  public static double farmerMaxHealthPerLevel;
  public static double fletcherCombatRange;
  public static double fletcherCombatSpeed;
  public static double fletcherArrowDamage;
  public static double fletcherArrowDamagePerLevel;
  public static int fletcherAttackCooldownTicks;
  public static int fletcherAttackCooldownReductionPerLevelTicks;
  public static double fletcherArrowVelocity;
  public static double fletcherArrowInaccuracy;
  public static double fletcherMaxHealth;
  public static double fletcherMaxHealthPerLevel;
  public static int fletcherSwiftnessCooldownTicks;
  public static int fletcherSwiftnessCooldownRandomRangeTicks;
  public static int fletcherSwiftnessCooldownReductionPerLevelTicks;
  public static double fletcherSwiftnessRadius;
  public static int fletcherSwiftnessBaseDurationSeconds;
  public static int fletcherSwiftnessDurationPerLevelSeconds;
  public static double weaponsmithCombatRange;
  public static double weaponsmithCombatSpeed;
  public static double weaponsmithMeleeDamage;
  public static double weaponsmithMeleeDamagePerLevel;
  public static int weaponsmithMeleeCooldownTicks;
  public static double weaponsmithMaxHealth;
  public static double weaponsmithMaxHealthPerLevel;
  public static int weaponsmithStrengthCooldownTicks;
  public static int weaponsmithStrengthCooldownRandomRangeTicks;
  public static int weaponsmithStrengthCooldownReductionPerLevelTicks;
  public static double weaponsmithStrengthRadius;
  public static int weaponsmithStrengthBaseDurationSeconds;
  public static int weaponsmithStrengthDurationPerLevelSeconds;
  public static double armorerCombatRange;
  public static double armorerCombatSpeed;
  public static double armorerBashDamage;
  public static double armorerBashDamagePerLevel;
  public static int armorerBashCooldownTicks;
  public static double armorerBashKnockback;
  public static double armorerBashKnockbackPerLevel;
  public static double armorerMaxHealth;
  public static double armorerMaxHealthPerLevel;
  public static int armorerFireResistanceCooldownTicks;
  public static int armorerFireResistanceCooldownRandomRangeTicks;
  public static int armorerFireResistanceCooldownReductionPerLevelTicks;
  public static double armorerFireResistanceRadius;
  public static int armorerFireResistanceBaseDurationSeconds;
  public static int armorerFireResistanceDurationPerLevelSeconds;
  public static double toolsmithCombatRange;
  public static double toolsmithCombatSpeed;
  public static double toolsmithBulletDamage;
  public static double toolsmithBulletDamagePerLevel;
  public static int toolsmithBulletCooldownTicks;
  public static int toolsmithBulletCooldownReductionPerLevelTicks;
  public static int toolsmithLevitationDurationTicks;
  public static int toolsmithTorchLightLevel;
  public static int toolsmithTorchLightUpdateTicks;
  public static double toolsmithMaxHealth;
  public static double toolsmithMaxHealthPerLevel;
  public static double fishermanCombatRange;
  public static double fishermanCombatSpeed;
  public static double fishermanTridentDamage;
  public static double fishermanTridentDamagePerLevel;
  public static int fishermanTridentCooldownTicks;
  public static int fishermanTridentCooldownReductionPerLevelTicks;
  public static double fishermanTridentVelocity;
  public static double fishermanTridentInaccuracy;
  public static double fishermanMaxHealth;
  public static double fishermanMaxHealthPerLevel;
  public static int fishermanHappinessCooldownTicks;
  public static int fishermanHappinessCooldownRandomRangeTicks;
  public static int fishermanHappinessCooldownReductionPerLevelTicks;
  public static double fishermanHappinessRadius;
  public static int fishermanHappinessAmount;
  public static int fishermanHappinessAmountPerLevel;
  public static int fishermanLuckDurationSeconds;
  public static double masonCombatRange;
  public static double masonCombatSpeed;
  public static int masonTntCooldownTicks;
  public static int masonTntCooldownReductionPerLevelTicks;
  public static int masonTntFuseTicks;
  public static double masonTntVelocity;
  public static double masonTntExplosionRadius;
  public static double masonTntDamageRadius;
  public static double masonTntDamageCap;
  public static double masonTntDamageCapPerLevel;
  public static double masonMaxHealth;
  public static double masonMaxHealthPerLevel;
  public static int masonWeaknessCooldownTicks;
  public static int masonWeaknessCooldownRandomRangeTicks;
  public static int masonWeaknessCooldownReductionPerLevelTicks;
  public static double masonWeaknessRadius;
  public static int masonWeaknessBaseDurationSeconds;
  public static int masonWeaknessDurationPerLevelSeconds;
  public static double leatherworkerCombatRange;
  public static double leatherworkerCombatSpeed;
  public static double leatherworkerMeleeDamage;
  public static double leatherworkerMeleeDamagePerLevel;
  public static int leatherworkerMeleeCooldownTicks;
  public static int leatherworkerWitherBaseDurationSeconds;
  public static int leatherworkerWitherDurationPerLevelSeconds;
  public static double leatherworkerMaxHealth;
  public static double leatherworkerMaxHealthPerLevel;
  public static int leatherworkerPoisonCooldownTicks;
  public static int leatherworkerPoisonCooldownRandomRangeTicks;
  public static int leatherworkerPoisonCooldownReductionPerLevelTicks;
  public static double leatherworkerPoisonRadius;
  public static int leatherworkerPoisonBaseDurationSeconds;
  public static int leatherworkerPoisonDurationPerLevelSeconds;
  public static double cartographerCombatRange;
  public static double cartographerCombatSpeed;
  public static double cartographerArrowDamage;
  public static double cartographerArrowDamagePerLevel;
  public static int cartographerAttackCooldownTicks;
  public static int cartographerAttackCooldownReductionPerLevelTicks;
  public static double cartographerArrowVelocity;
  public static double cartographerArrowInaccuracy;
  public static double cartographerMaxHealth;
  public static double cartographerMaxHealthPerLevel;
  public static int cartographerWindChargeCooldownTicks;
  public static int cartographerWindChargeCooldownReductionPerLevelTicks;
  public static double cartographerWindChargeRadius;
  public static double cartographerWindChargeKnockback;
  public static double cartographerWindChargeKnockbackPerLevel;
  public static double librarianCombatRange;
  public static double librarianCombatSpeed;
  public static double librarianFireballDamage;
  public static double librarianFireballDamagePerLevel;
  public static int librarianFireballCooldownTicks;
  public static int librarianFireballCooldownReductionPerLevelTicks;
  public static double librarianFireballVelocity;
  public static double librarianMaxHealth;
  public static double librarianMaxHealthPerLevel;
  public static double librarianSelfHealAmount;
  public static double librarianSelfHealAmountPerLevel;
  public static int librarianSelfHealCooldownTicks;
  public static double clericCombatRange;
  public static double clericCombatSpeed;
  public static double clericSpitDamage;
  public static double clericSpitDamagePerLevel;
  public static int clericSpitCooldownTicks;
  public static int clericSpitCooldownReductionPerLevelTicks;
  public static double clericSpitVelocity;
  public static double clericSpitInaccuracy;
  public static double clericHealRange;
  public static double clericHealAmount;
  public static double clericHealAmountPerLevel;
  public static int clericHealCooldownTicks;
  public static int clericHealCheckIntervalTicks;
  public static double clericMaxHealth;
  public static double clericMaxHealthPerLevel;
  public static int portalSpawnIntervalTicks;
  public static int portalVillagerLimitPerTeam;
  public static int portalRebuildHorizontalRange;
  public static int portalRebuildVerticalRange;
  public static int portalFallbackScanHorizontalRange;
  public static int portalFallbackScanVerticalRange;
  public static int portalFallbackScanCooldownTicks;
  /**
   * These flags are also written by their set methods, which keep them equal to the saved spec
   * value. The toggles read these fields, not the spec.
   */
  public static boolean debugOverlayEnabled;
  public static boolean portalMouseDebugWindow;
  public static boolean villagerDebugView;
  public static boolean blockDebugView;
  public static boolean controlAllies;
  public static boolean keepVillagerControlIcons;
  public static boolean enableHighRes;
  public static int debugOverlayBlockHorizontalRange;
  public static int debugOverlayBlockVerticalRange;

  /**
   * Private because the class exposes only static members.
   */
  private EvteToConfig() {
  }

  /**
   * Writes the spec value, saves the config to disk and only then updates the mirror field, so if
   * saving throws, the field keeps its old value. Returns the field after the update, which always
   * equals the argument.
   */
  public static boolean setDebugOverlayEnabled(boolean enabled) {
    DEBUG_OVERLAY_ENABLED.set(enabled);
    DEBUG_OVERLAY_ENABLED.save();
    debugOverlayEnabled = enabled;
    return debugOverlayEnabled;
  }

  /**
   * Flips the cached mirror field rather than re-reading the spec, so it depends on onLoad or an
   * earlier set having run. Before the first load the field is false, so the first toggle writes
   * and saves true.
   */
  public static boolean toggleDebugOverlayEnabled() {
    return setDebugOverlayEnabled(!debugOverlayEnabled);
  }

  /**
   * Follows the same set, save, then cache order as setDebugOverlayEnabled, for the Shroomlight
   * portal debug window flag.
   */
  public static boolean setPortalMouseDebugWindow(boolean enabled) {
    PORTAL_MOUSE_DEBUG_WINDOW.set(enabled);
    PORTAL_MOUSE_DEBUG_WINDOW.save();
    portalMouseDebugWindow = enabled;
    return portalMouseDebugWindow;
  }

  /**
   * Negates the cached portalMouseDebugWindow; with the default of true, the first toggle after
   * loading writes false.
   */
  public static boolean togglePortalMouseDebugWindow() {
    return setPortalMouseDebugWindow(!portalMouseDebugWindow);
  }

  /**
   * Same set, save, then cache order, for the villager debug text flag.
   */
  public static boolean setVillagerDebugView(boolean enabled) {
    VILLAGER_DEBUG_VIEW.set(enabled);
    VILLAGER_DEBUG_VIEW.save();
    villagerDebugView = enabled;
    return villagerDebugView;
  }

  public static boolean toggleVillagerDebugView() {
    return setVillagerDebugView(!villagerDebugView);
  }

  /**
   * Same set, save, then cache order, for the block debug text flag.
   */
  public static boolean setBlockDebugView(boolean enabled) {
    BLOCK_DEBUG_VIEW.set(enabled);
    BLOCK_DEBUG_VIEW.save();
    blockDebugView = enabled;
    return blockDebugView;
  }

  public static boolean toggleBlockDebugView() {
    return setBlockDebugView(!blockDebugView);
  }

  /**
   * Same set, save, then cache order, for the flag that lets control items act on allied
   * villagers.
   */
  public static boolean setControlAllies(boolean enabled) {
    CONTROL_ALLIES.set(enabled);
    CONTROL_ALLIES.save();
    controlAllies = enabled;
    return controlAllies;
  }

  public static boolean toggleControlAllies() {
    return setControlAllies(!controlAllies);
  }

  /**
   * Same set, save, then cache order, for the flag that keeps control items in player inventories.
   */
  public static boolean setKeepVillagerControlIcons(boolean enabled) {
    KEEP_VILLAGER_CONTROL_ICONS.set(enabled);
    KEEP_VILLAGER_CONTROL_ICONS.save();
    keepVillagerControlIcons = enabled;
    return keepVillagerControlIcons;
  }

  public static boolean toggleKeepVillagerControlIcons() {
    return setKeepVillagerControlIcons(!keepVillagerControlIcons);
  }

  /**
   * Clamps to at least 1 before writing, which matches the spec's minimum, so the stored value
   * always passes the range check. For example, -5 and 0 both become 1, and 30 stays 30. It writes
   * the spec value whose key is farmerHappinessDrainSeconds and returns the clamped number.
   */
  public static int setVillagerMoodDecreaseSeconds(int seconds) {
    int clampedSeconds = Math.max(1, seconds);
    FARMER_HAPPINESS_DRAIN_SECONDS.set(clampedSeconds);
    FARMER_HAPPINESS_DRAIN_SECONDS.save();
    farmerHappinessDrainSeconds = clampedSeconds;
    return farmerHappinessDrainSeconds;
  }

  /**
   * Normalises first, so the mirror field, the spec and the return value all carry the same
   * canonical word. "EMERALDS" saves and returns "emeralds", and "silver" or null saves and
   * returns "gold". The field is updated before the spec is saved, the reverse of the boolean
   * setters.
   */
  public static String setDeathsDrop(String mode) {
    deathsDrop = normalizeDeathsDrop(mode);
    DEATHS_DROP.set(deathsDrop);
    DEATHS_DROP.save();
    return deathsDrop;
  }

  /**
   * An exact, case-sensitive comparison works here because every path that writes deathsDrop
   * passes through normalizeDeathsDrop.
   */
  public static boolean deathsDropEmeralds() {
    return "emeralds".equals(deathsDrop);
  }

  /**
   * Any case variant of "emeralds" maps to "emeralds", and everything else maps to "gold",
   * including null, because equalsIgnoreCase returns false for a null argument.
   */
  public static String normalizeDeathsDrop(String mode) {
    return "emeralds".equalsIgnoreCase(mode) ? "emeralds" : "gold";
  }

  /**
   * Rebuilds the key map by reflection on each call and renders each value with String.valueOf and
   * its simple type name. It sorts by key with String's case-sensitive order, in which '_' sorts
   * after uppercase letters but before lowercase ones. So "keep_villager_control_icons" comes
   * before "keeper_deaths_drop", because '_' is less than 'e'. Stored text is shown as saved, not
   * normalised. toList returns a list that cannot be modified.
   */
  public static List<ConfigEntry> listConfigEntries() {
    return configValues().entrySet().stream()
        .map(entry -> new ConfigEntry(
            entry.getKey(),
            String.valueOf(entry.getValue().get()),
            valueType(entry.getValue().get())
        ))
        .sorted(Comparator.comparing(ConfigEntry::key))
        .toList();
  }

  /**
   * The key must match a config path exactly, including case. "farmerMeleeDamage" gives the entry
   * ("farmerMeleeDamage", "3.0", "Double") at its default, while "FarmerMeleeDamage" gives an
   * empty Optional.
   */
  public static Optional<ConfigEntry> getConfigEntry(String key) {
    ForgeConfigSpec.ConfigValue<?> value = configValues().get(key);
    if (value == null) {
      return Optional.empty();
    }

    return Optional.of(new ConfigEntry(key, String.valueOf(value.get()), valueType(value.get())));
  }

  /**
   * Sets one value by key from text, as typed by a user. The text is parsed according to the type
   * of the value currently held: Boolean, Integer, Double or String. It is then normalised,
   * checked against the spec, written to it and saved. Finally all runtime fields are refreshed,
   * not just this one. An unknown key or a value outside the spec's range throws
   * IllegalArgumentException. Unparseable numbers throw NumberFormatException,
   * which is also an IllegalArgumentException, so callers can catch a single type.
   */
  public static ConfigEntry setConfigEntry(String key, String rawValue) {
    // The lookup uses the same joined-path keys that listConfigEntries reports, so any key shown
    // there can be passed back here.
    ForgeConfigSpec.ConfigValue<?> configValue = configValues().get(key);
    if (configValue == null) {
      throw new IllegalArgumentException("Unknown EvteTo config key: " + key);
    }

    // The current value's runtime type chooses the parser. Normalising happens before validation,
    // so "Emeralds" for keeper_deaths_drop is tested and stored as "emeralds". For an int key,
    // "20.5" or "3000000000" throws NumberFormatException from the parser before any range check.
    Object parsedValue = normalizeRuntimeValue(key, parseConfigValue(configValue.get(), rawValue));
    // The value's own ValueSpec applies the defined range, so
    // setConfigEntry("farmerMeleeCooldownTicks", "250") parses 250, fails the 1 to 200 check and
    // leaves both the spec and the file untouched.
    if (!SPEC.getSpec().<ForgeConfigSpec.ValueSpec>get(configValue.getPath()).test(parsedValue)) {
      throw new IllegalArgumentException("Value out of range for " + key + ": " + rawValue);
    }
    // Reached only after validation, so a rejected value never reaches the file.
    setConfigValue(configValue, parsedValue);
    // Refreshes every mirror field rather than just this key's field. As a result, a field whose
    // key has no matching Java name is simply left alone instead of failing the call.
    reloadRuntimeFieldsFromConfig();

    // Reads the value back from the spec after saving, so the returned text is what was stored.
    // For example, "7" for a Double key comes back as "7.0".
    return new ConfigEntry(key, String.valueOf(configValue.get()), valueType(configValue.get()));
  }

  /**
   * Copies every spec value into its mirror field through reflection, normalising
   * keeper_deaths_drop on the way. Unlike onLoad, a newly defined value is picked up here without
   * any extra line, provided its field name matches the key or the alias.
   */
  public static void reloadRuntimeFieldsFromConfig() {
    configValues().forEach((key, configValue) -> updateRuntimeField(key, normalizeRuntimeValue(key, configValue.get())));
  }

  /**
   * Resolves the file name against Forge's config directory and returns it as an absolute path
   * string, without checking whether the file exists.
   */
  public static String configFilePath() {
    return FMLPaths.CONFIGDIR.get().resolve(COMMON_CONFIG_FILE).toAbsolutePath().toString();
  }

  /**
   * Takes the general ModConfigEvent type and does not inspect the event, so every config event
   * delivered to it refreshes every field. Each value is listed by hand with its typed getter, so
   * a newly defined value reaches its mirror field here only if a line is added for it.
   */
  @SubscribeEvent
  static void onLoad(final ModConfigEvent event) {
    bellHeartHealth = BELL_HEART_HEALTH.get();
    farmerHappinessDrainSeconds = FARMER_HAPPINESS_DRAIN_SECONDS.get();
    farmerHappinessDrainAmount = FARMER_HAPPINESS_DRAIN_AMOUNT.get();
    happinessGainPerTrade = HAPPINESS_GAIN_PER_TRADE.get();
    noBedHappinessMultiplier = NO_BED_HAPPINESS_MULTIPLIER.get();
    noJobSiteHappinessMultiplier = NO_JOB_SITE_HAPPINESS_MULTIPLIER.get();
    injuredHappinessMultiplier = INJURED_HAPPINESS_MULTIPLIER.get();
    injuredHealthThreshold = INJURED_HEALTH_THRESHOLD.get();
    angryPortalSpeed = ANGRY_PORTAL_SPEED.get();
    netherPortalEnabled = NETHER_PORTAL_ENABLED.get();
    monsterGoldNuggetMin = MONSTER_GOLD_NUGGET_MIN.get();
    monsterGoldNuggetMax = MONSTER_GOLD_NUGGET_MAX.get();
    monsterRawGoldChance = MONSTER_RAW_GOLD_CHANCE.get();
    monsterRawGoldAmount = MONSTER_RAW_GOLD_AMOUNT.get();
    villagerRawGoldPerLevel = VILLAGER_RAW_GOLD_PER_LEVEL.get();
    villagerGoldNuggetsPerLevel = VILLAGER_GOLD_NUGGETS_PER_LEVEL.get();
    // Normalised on the way in, so any stored text other than a case variant of "emeralds", such
    // as "Gold" or "silver", leaves the field at "gold". deathsDropEmeralds relies on this.
    deathsDrop = normalizeDeathsDrop(DEATHS_DROP.get());
    farmerCombatRange = FARMER_COMBAT_RANGE.get();
    farmerCombatSpeed = FARMER_COMBAT_SPEED.get();
    farmerMeleeDamage = FARMER_MELEE_DAMAGE.get();
    farmerMeleeDamagePerLevel = FARMER_MELEE_DAMAGE_PER_LEVEL.get();
    farmerMeleeCooldownTicks = FARMER_MELEE_COOLDOWN_TICKS.get();
    farmerSlownessCooldownTicks = FARMER_SLOWNESS_COOLDOWN_TICKS.get();
    farmerSlownessCooldownRandomRangeTicks = FARMER_SLOWNESS_COOLDOWN_RANDOM_RANGE_TICKS.get();
    farmerSlownessCooldownReductionPerLevelTicks = FARMER_SLOWNESS_COOLDOWN_REDUCTION_PER_LEVEL_TICKS.get();
    farmerSlownessRadius = FARMER_SLOWNESS_RADIUS.get();
    farmerSlownessBaseDurationSeconds = FARMER_SLOWNESS_BASE_DURATION_SECONDS.get();
    farmerSlownessDurationPerLevelSeconds = FARMER_SLOWNESS_DURATION_PER_LEVEL_SECONDS.get();
    farmerMaxHealth = FARMER_MAX_HEALTH.get();
    farmerMaxHealthPerLevel = FARMER_MAX_HEALTH_PER_LEVEL.get();
    fletcherCombatRange = FLETCHER_COMBAT_RANGE.get();
    fletcherCombatSpeed = FLETCHER_COMBAT_SPEED.get();
    fletcherArrowDamage = FLETCHER_ARROW_DAMAGE.get();
    fletcherArrowDamagePerLevel = FLETCHER_ARROW_DAMAGE_PER_LEVEL.get();
    fletcherAttackCooldownTicks = FLETCHER_ATTACK_COOLDOWN_TICKS.get();
    fletcherAttackCooldownReductionPerLevelTicks = FLETCHER_ATTACK_COOLDOWN_REDUCTION_PER_LEVEL_TICKS.get();
    fletcherArrowVelocity = FLETCHER_ARROW_VELOCITY.get();
    fletcherArrowInaccuracy = FLETCHER_ARROW_INACCURACY.get();
    fletcherMaxHealth = FLETCHER_MAX_HEALTH.get();
    fletcherMaxHealthPerLevel = FLETCHER_MAX_HEALTH_PER_LEVEL.get();
    fletcherSwiftnessCooldownTicks = FLETCHER_SWIFTNESS_COOLDOWN_TICKS.get();
    fletcherSwiftnessCooldownRandomRangeTicks = FLETCHER_SWIFTNESS_COOLDOWN_RANDOM_RANGE_TICKS.get();
    fletcherSwiftnessCooldownReductionPerLevelTicks = FLETCHER_SWIFTNESS_COOLDOWN_REDUCTION_PER_LEVEL_TICKS.get();
    fletcherSwiftnessRadius = FLETCHER_SWIFTNESS_RADIUS.get();
    fletcherSwiftnessBaseDurationSeconds = FLETCHER_SWIFTNESS_BASE_DURATION_SECONDS.get();
    fletcherSwiftnessDurationPerLevelSeconds = FLETCHER_SWIFTNESS_DURATION_PER_LEVEL_SECONDS.get();
    weaponsmithCombatRange = WEAPONSMITH_COMBAT_RANGE.get();
    weaponsmithCombatSpeed = WEAPONSMITH_COMBAT_SPEED.get();
    weaponsmithMeleeDamage = WEAPONSMITH_MELEE_DAMAGE.get();
    weaponsmithMeleeDamagePerLevel = WEAPONSMITH_MELEE_DAMAGE_PER_LEVEL.get();
    weaponsmithMeleeCooldownTicks = WEAPONSMITH_MELEE_COOLDOWN_TICKS.get();
    weaponsmithMaxHealth = WEAPONSMITH_MAX_HEALTH.get();
    weaponsmithMaxHealthPerLevel = WEAPONSMITH_MAX_HEALTH_PER_LEVEL.get();
    weaponsmithStrengthCooldownTicks = WEAPONSMITH_STRENGTH_COOLDOWN_TICKS.get();
    weaponsmithStrengthCooldownRandomRangeTicks = WEAPONSMITH_STRENGTH_COOLDOWN_RANDOM_RANGE_TICKS.get();
    weaponsmithStrengthCooldownReductionPerLevelTicks = WEAPONSMITH_STRENGTH_COOLDOWN_REDUCTION_PER_LEVEL_TICKS.get();
    weaponsmithStrengthRadius = WEAPONSMITH_STRENGTH_RADIUS.get();
    weaponsmithStrengthBaseDurationSeconds = WEAPONSMITH_STRENGTH_BASE_DURATION_SECONDS.get();
    weaponsmithStrengthDurationPerLevelSeconds = WEAPONSMITH_STRENGTH_DURATION_PER_LEVEL_SECONDS.get();
    armorerCombatRange = ARMORER_COMBAT_RANGE.get();
    armorerCombatSpeed = ARMORER_COMBAT_SPEED.get();
    armorerBashDamage = ARMORER_BASH_DAMAGE.get();
    armorerBashDamagePerLevel = ARMORER_BASH_DAMAGE_PER_LEVEL.get();
    armorerBashCooldownTicks = ARMORER_BASH_COOLDOWN_TICKS.get();
    armorerBashKnockback = ARMORER_BASH_KNOCKBACK.get();
    armorerBashKnockbackPerLevel = ARMORER_BASH_KNOCKBACK_PER_LEVEL.get();
    armorerMaxHealth = ARMORER_MAX_HEALTH.get();
    armorerMaxHealthPerLevel = ARMORER_MAX_HEALTH_PER_LEVEL.get();
    armorerFireResistanceCooldownTicks = ARMORER_FIRE_RESISTANCE_COOLDOWN_TICKS.get();
    armorerFireResistanceCooldownRandomRangeTicks = ARMORER_FIRE_RESISTANCE_COOLDOWN_RANDOM_RANGE_TICKS.get();
    armorerFireResistanceCooldownReductionPerLevelTicks = ARMORER_FIRE_RESISTANCE_COOLDOWN_REDUCTION_PER_LEVEL_TICKS.get();
    armorerFireResistanceRadius = ARMORER_FIRE_RESISTANCE_RADIUS.get();
    armorerFireResistanceBaseDurationSeconds = ARMORER_FIRE_RESISTANCE_BASE_DURATION_SECONDS.get();
    armorerFireResistanceDurationPerLevelSeconds = ARMORER_FIRE_RESISTANCE_DURATION_PER_LEVEL_SECONDS.get();
    toolsmithCombatRange = TOOLSMITH_COMBAT_RANGE.get();
    toolsmithCombatSpeed = TOOLSMITH_COMBAT_SPEED.get();
    toolsmithBulletDamage = TOOLSMITH_BULLET_DAMAGE.get();
    toolsmithBulletDamagePerLevel = TOOLSMITH_BULLET_DAMAGE_PER_LEVEL.get();
    toolsmithBulletCooldownTicks = TOOLSMITH_BULLET_COOLDOWN_TICKS.get();
    toolsmithBulletCooldownReductionPerLevelTicks = TOOLSMITH_BULLET_COOLDOWN_REDUCTION_PER_LEVEL_TICKS.get();
    toolsmithLevitationDurationTicks = TOOLSMITH_LEVITATION_DURATION_TICKS.get();
    toolsmithTorchLightLevel = TOOLSMITH_TORCH_LIGHT_LEVEL.get();
    toolsmithTorchLightUpdateTicks = TOOLSMITH_TORCH_LIGHT_UPDATE_TICKS.get();
    toolsmithMaxHealth = TOOLSMITH_MAX_HEALTH.get();
    toolsmithMaxHealthPerLevel = TOOLSMITH_MAX_HEALTH_PER_LEVEL.get();
    fishermanCombatRange = FISHERMAN_COMBAT_RANGE.get();
    fishermanCombatSpeed = FISHERMAN_COMBAT_SPEED.get();
    fishermanTridentDamage = FISHERMAN_TRIDENT_DAMAGE.get();
    fishermanTridentDamagePerLevel = FISHERMAN_TRIDENT_DAMAGE_PER_LEVEL.get();
    fishermanTridentCooldownTicks = FISHERMAN_TRIDENT_COOLDOWN_TICKS.get();
    fishermanTridentCooldownReductionPerLevelTicks = FISHERMAN_TRIDENT_COOLDOWN_REDUCTION_PER_LEVEL_TICKS.get();
    fishermanTridentVelocity = FISHERMAN_TRIDENT_VELOCITY.get();
    fishermanTridentInaccuracy = FISHERMAN_TRIDENT_INACCURACY.get();
    fishermanMaxHealth = FISHERMAN_MAX_HEALTH.get();
    fishermanMaxHealthPerLevel = FISHERMAN_MAX_HEALTH_PER_LEVEL.get();
    fishermanHappinessCooldownTicks = FISHERMAN_HAPPINESS_COOLDOWN_TICKS.get();
    fishermanHappinessCooldownRandomRangeTicks = FISHERMAN_HAPPINESS_COOLDOWN_RANDOM_RANGE_TICKS.get();
    fishermanHappinessCooldownReductionPerLevelTicks = FISHERMAN_HAPPINESS_COOLDOWN_REDUCTION_PER_LEVEL_TICKS.get();
    fishermanHappinessRadius = FISHERMAN_HAPPINESS_RADIUS.get();
    fishermanHappinessAmount = FISHERMAN_HAPPINESS_AMOUNT.get();
    fishermanHappinessAmountPerLevel = FISHERMAN_HAPPINESS_AMOUNT_PER_LEVEL.get();
    fishermanLuckDurationSeconds = FISHERMAN_LUCK_DURATION_SECONDS.get();
    masonCombatRange = MASON_COMBAT_RANGE.get();
    masonCombatSpeed = MASON_COMBAT_SPEED.get();
    masonTntCooldownTicks = MASON_TNT_COOLDOWN_TICKS.get();
    masonTntCooldownReductionPerLevelTicks = MASON_TNT_COOLDOWN_REDUCTION_PER_LEVEL_TICKS.get();
    masonTntFuseTicks = MASON_TNT_FUSE_TICKS.get();
    masonTntVelocity = MASON_TNT_VELOCITY.get();
    masonTntExplosionRadius = MASON_TNT_EXPLOSION_RADIUS.get();
    masonTntDamageRadius = MASON_TNT_DAMAGE_RADIUS.get();
    masonTntDamageCap = MASON_TNT_DAMAGE_CAP.get();
    masonTntDamageCapPerLevel = MASON_TNT_DAMAGE_CAP_PER_LEVEL.get();
    masonMaxHealth = MASON_MAX_HEALTH.get();
    masonMaxHealthPerLevel = MASON_MAX_HEALTH_PER_LEVEL.get();
    masonWeaknessCooldownTicks = MASON_WEAKNESS_COOLDOWN_TICKS.get();
    masonWeaknessCooldownRandomRangeTicks = MASON_WEAKNESS_COOLDOWN_RANDOM_RANGE_TICKS.get();
    masonWeaknessCooldownReductionPerLevelTicks = MASON_WEAKNESS_COOLDOWN_REDUCTION_PER_LEVEL_TICKS.get();
    masonWeaknessRadius = MASON_WEAKNESS_RADIUS.get();
    masonWeaknessBaseDurationSeconds = MASON_WEAKNESS_BASE_DURATION_SECONDS.get();
    masonWeaknessDurationPerLevelSeconds = MASON_WEAKNESS_DURATION_PER_LEVEL_SECONDS.get();
    leatherworkerCombatRange = LEATHERWORKER_COMBAT_RANGE.get();
    leatherworkerCombatSpeed = LEATHERWORKER_COMBAT_SPEED.get();
    leatherworkerMeleeDamage = LEATHERWORKER_MELEE_DAMAGE.get();
    leatherworkerMeleeDamagePerLevel = LEATHERWORKER_MELEE_DAMAGE_PER_LEVEL.get();
    leatherworkerMeleeCooldownTicks = LEATHERWORKER_MELEE_COOLDOWN_TICKS.get();
    leatherworkerWitherBaseDurationSeconds = LEATHERWORKER_WITHER_BASE_DURATION_SECONDS.get();
    leatherworkerWitherDurationPerLevelSeconds = LEATHERWORKER_WITHER_DURATION_PER_LEVEL_SECONDS.get();
    leatherworkerMaxHealth = LEATHERWORKER_MAX_HEALTH.get();
    leatherworkerMaxHealthPerLevel = LEATHERWORKER_MAX_HEALTH_PER_LEVEL.get();
    leatherworkerPoisonCooldownTicks = LEATHERWORKER_POISON_COOLDOWN_TICKS.get();
    leatherworkerPoisonCooldownRandomRangeTicks = LEATHERWORKER_POISON_COOLDOWN_RANDOM_RANGE_TICKS.get();
    leatherworkerPoisonCooldownReductionPerLevelTicks = LEATHERWORKER_POISON_COOLDOWN_REDUCTION_PER_LEVEL_TICKS.get();
    leatherworkerPoisonRadius = LEATHERWORKER_POISON_RADIUS.get();
    leatherworkerPoisonBaseDurationSeconds = LEATHERWORKER_POISON_BASE_DURATION_SECONDS.get();
    leatherworkerPoisonDurationPerLevelSeconds = LEATHERWORKER_POISON_DURATION_PER_LEVEL_SECONDS.get();
    cartographerCombatRange = CARTOGRAPHER_COMBAT_RANGE.get();
    cartographerCombatSpeed = CARTOGRAPHER_COMBAT_SPEED.get();
    cartographerArrowDamage = CARTOGRAPHER_ARROW_DAMAGE.get();
    cartographerArrowDamagePerLevel = CARTOGRAPHER_ARROW_DAMAGE_PER_LEVEL.get();
    cartographerAttackCooldownTicks = CARTOGRAPHER_ATTACK_COOLDOWN_TICKS.get();
    cartographerAttackCooldownReductionPerLevelTicks = CARTOGRAPHER_ATTACK_COOLDOWN_REDUCTION_PER_LEVEL_TICKS.get();
    cartographerArrowVelocity = CARTOGRAPHER_ARROW_VELOCITY.get();
    cartographerArrowInaccuracy = CARTOGRAPHER_ARROW_INACCURACY.get();
    cartographerMaxHealth = CARTOGRAPHER_MAX_HEALTH.get();
    cartographerMaxHealthPerLevel = CARTOGRAPHER_MAX_HEALTH_PER_LEVEL.get();
    cartographerWindChargeCooldownTicks = CARTOGRAPHER_WIND_CHARGE_COOLDOWN_TICKS.get();
    cartographerWindChargeCooldownReductionPerLevelTicks = CARTOGRAPHER_WIND_CHARGE_COOLDOWN_REDUCTION_PER_LEVEL_TICKS.get();
    cartographerWindChargeRadius = CARTOGRAPHER_WIND_CHARGE_RADIUS.get();
    cartographerWindChargeKnockback = CARTOGRAPHER_WIND_CHARGE_KNOCKBACK.get();
    cartographerWindChargeKnockbackPerLevel = CARTOGRAPHER_WIND_CHARGE_KNOCKBACK_PER_LEVEL.get();
    librarianCombatRange = LIBRARIAN_COMBAT_RANGE.get();
    librarianCombatSpeed = LIBRARIAN_COMBAT_SPEED.get();
    librarianFireballDamage = LIBRARIAN_FIREBALL_DAMAGE.get();
    librarianFireballDamagePerLevel = LIBRARIAN_FIREBALL_DAMAGE_PER_LEVEL.get();
    librarianFireballCooldownTicks = LIBRARIAN_FIREBALL_COOLDOWN_TICKS.get();
    librarianFireballCooldownReductionPerLevelTicks = LIBRARIAN_FIREBALL_COOLDOWN_REDUCTION_PER_LEVEL_TICKS.get();
    librarianFireballVelocity = LIBRARIAN_FIREBALL_VELOCITY.get();
    librarianMaxHealth = LIBRARIAN_MAX_HEALTH.get();
    librarianMaxHealthPerLevel = LIBRARIAN_MAX_HEALTH_PER_LEVEL.get();
    librarianSelfHealAmount = LIBRARIAN_SELF_HEAL_AMOUNT.get();
    librarianSelfHealAmountPerLevel = LIBRARIAN_SELF_HEAL_AMOUNT_PER_LEVEL.get();
    librarianSelfHealCooldownTicks = LIBRARIAN_SELF_HEAL_COOLDOWN_TICKS.get();
    clericCombatRange = CLERIC_COMBAT_RANGE.get();
    clericCombatSpeed = CLERIC_COMBAT_SPEED.get();
    clericSpitDamage = CLERIC_SPIT_DAMAGE.get();
    clericSpitDamagePerLevel = CLERIC_SPIT_DAMAGE_PER_LEVEL.get();
    clericSpitCooldownTicks = CLERIC_SPIT_COOLDOWN_TICKS.get();
    clericSpitCooldownReductionPerLevelTicks = CLERIC_SPIT_COOLDOWN_REDUCTION_PER_LEVEL_TICKS.get();
    clericSpitVelocity = CLERIC_SPIT_VELOCITY.get();
    clericSpitInaccuracy = CLERIC_SPIT_INACCURACY.get();
    clericHealRange = CLERIC_HEAL_RANGE.get();
    clericHealAmount = CLERIC_HEAL_AMOUNT.get();
    clericHealAmountPerLevel = CLERIC_HEAL_AMOUNT_PER_LEVEL.get();
    clericHealCooldownTicks = CLERIC_HEAL_COOLDOWN_TICKS.get();
    clericHealCheckIntervalTicks = CLERIC_HEAL_CHECK_INTERVAL_TICKS.get();
    clericMaxHealth = CLERIC_MAX_HEALTH.get();
    clericMaxHealthPerLevel = CLERIC_MAX_HEALTH_PER_LEVEL.get();
    portalSpawnIntervalTicks = PORTAL_SPAWN_INTERVAL_TICKS.get();
    portalVillagerLimitPerTeam = PORTAL_VILLAGER_LIMIT_PER_TEAM.get();
    portalRebuildHorizontalRange = PORTAL_REBUILD_HORIZONTAL_RANGE.get();
    portalRebuildVerticalRange = PORTAL_REBUILD_VERTICAL_RANGE.get();
    portalFallbackScanHorizontalRange = PORTAL_FALLBACK_SCAN_HORIZONTAL_RANGE.get();
    portalFallbackScanVerticalRange = PORTAL_FALLBACK_SCAN_VERTICAL_RANGE.get();
    portalFallbackScanCooldownTicks = PORTAL_FALLBACK_SCAN_COOLDOWN_TICKS.get();
    // The flags that have setters are read last. Since the setters save to the spec before
    // caching, re-reading the spec here gives the same values they cached.
    debugOverlayEnabled = DEBUG_OVERLAY_ENABLED.get();
    portalMouseDebugWindow = PORTAL_MOUSE_DEBUG_WINDOW.get();
    villagerDebugView = VILLAGER_DEBUG_VIEW.get();
    blockDebugView = BLOCK_DEBUG_VIEW.get();
    controlAllies = CONTROL_ALLIES.get();
    keepVillagerControlIcons = KEEP_VILLAGER_CONTROL_ICONS.get();
    enableHighRes = ENABLE_HIGH_RES.get();
    debugOverlayBlockHorizontalRange = DEBUG_OVERLAY_BLOCK_HORIZONTAL_RANGE.get();
    debugOverlayBlockVerticalRange = DEBUG_OVERLAY_BLOCK_VERTICAL_RANGE.get();
  }

  /**
   * Builds a fresh key-to-value map by scanning this class's own fields for static ones whose
   * declared type is ConfigValue or a subtype, such as IntValue, DoubleValue or BooleanValue.
   * BUILDER, SPEC and the alias map fail that type test and are skipped. getDeclaredFields does
   * not promise any order, which is why listConfigEntries sorts.
   */
  private static Map<String, ForgeConfigSpec.ConfigValue<?>> configValues() {
    Map<String, ForgeConfigSpec.ConfigValue<?>> entries = new LinkedHashMap<>();
    for (Field field : EvteToConfig.class.getDeclaredFields()) {
      // The type check uses the field's declared type. A static field declared as plain Object
      // that held a ConfigValue would therefore not be listed.
      if (!Modifier.isStatic(field.getModifiers())
          || !ForgeConfigSpec.ConfigValue.class.isAssignableFrom(field.getType())) {
        continue;
      }

      try {
        // The spec fields are private, so reflective access has to be enabled before reading them.
        field.setAccessible(true);
        ForgeConfigSpec.ConfigValue<?> value = (ForgeConfigSpec.ConfigValue<?>) field.get(null);
        // None of the defines here push a category, so each path has one element and the key
        // equals the name passed to define, for example "farmerMeleeDamage" or
        // "keeper_deaths_drop".
        String key = String.join(".", value.getPath());
        // If two fields shared a path, put would keep the one read last.
        entries.put(key, value);
      } catch (IllegalAccessException exception) {
        throw new IllegalStateException("Unable to read EvteTo config field " + field.getName(), exception);
      }
    }

    return entries;
  }

  /**
   * Chooses a parser from the runtime class of the value currently held, so a key's type never
   * changes through this path.
   */
  private static Object parseConfigValue(Object currentValue, String rawValue) {
    if (currentValue instanceof Boolean) {
      // Strict on purpose: only "true" or "false" in any case are accepted, so "TRUE" passes but
      // "1" and "yes" throw. Boolean.parseBoolean alone would have turned those into false without
      // complaint.
      if (!"true".equalsIgnoreCase(rawValue) && !"false".equalsIgnoreCase(rawValue)) {
        throw new IllegalArgumentException("Expected true or false");
      }
      return Boolean.parseBoolean(rawValue);
    }

    if (currentValue instanceof Integer) {
      // Integer.parseInt does not trim, so " 5" throws NumberFormatException, while "+5" and "-5"
      // parse. Values beyond the int range also throw here, before any range check.
      return Integer.parseInt(rawValue);
    }

    if (currentValue instanceof Double) {
      // Double.parseDouble ignores leading and trailing whitespace and accepts forms such as "7",
      // "7.5" and "1e1". "7" becomes 7.0, so whole numbers can be typed for double keys.
      return Double.parseDouble(rawValue);
    }

    if (currentValue instanceof String) {
      // Text is returned unchanged; normalising keeper_deaths_drop is done afterwards by
      // normalizeRuntimeValue.
      return rawValue;
    }

    // Every value defined in this class is Integer, Double, Boolean or String, so this branch only
    // triggers for a value of some other type.
    throw new IllegalArgumentException("Unsupported config value type: " + valueType(currentValue));
  }

  /**
   * Takes the raw ConfigValue type so that an Object can be passed to set. The caller must supply
   * a value of the matching class, which setConfigEntry ensures by parsing according to the
   * current value's type.
   */
  @SuppressWarnings({"rawtypes", "unchecked"})
  private static void setConfigValue(ForgeConfigSpec.ConfigValue configValue, Object value) {
    configValue.set(value);
    // Saving straight after setting writes the new value to the config file within this call.
    configValue.save();
  }

  /**
   * Looks up the mirror field for a config key and assigns the value. Keys with no matching field
   * are skipped, as noted below. A non-static match is ignored, so only static mirror fields are
   * ever written.
   */
  private static void updateRuntimeField(String key, Object value) {
    // Aliases cover the snake_case keys. For example, "block_debug_view" resolves to
    // blockDebugView, while "farmerMeleeDamage" is used as-is.
    String runtimeFieldName = RUNTIME_FIELD_ALIASES.getOrDefault(key, key);
    try {
      // getDeclaredField searches only this class, which is where all the mirror fields are
      // declared.
      Field runtimeField = EvteToConfig.class.getDeclaredField(runtimeFieldName);
      if (!Modifier.isStatic(runtimeField.getModifiers())) {
        return;
      }
      runtimeField.setAccessible(true);
      // Normalises again even though reloadRuntimeFieldsFromConfig already did. Repeating it does
      // no harm, because normalizeDeathsDrop("emeralds") returns "emeralds" and
      // normalizeDeathsDrop("gold") returns "gold". Boxed Integer, Double and Boolean values unbox
      // into the primitive fields.
      runtimeField.set(null, normalizeRuntimeValue(key, value));
    } catch (NoSuchFieldException ignored) {
      // Keys without a matching runtime field are skipped.
    } catch (IllegalAccessException exception) {
      // A reflective access failure is wrapped as an unchecked exception that names the field,
      // whereas a missing field is simply skipped.
      throw new IllegalStateException("Unable to update EvteTo runtime config field " + runtimeFieldName, exception);
    }
  }

  /**
   * Applies per-key cleanup, matched on the config key rather than on the field name.
   */
  private static Object normalizeRuntimeValue(String key, Object value) {
    // Only the currency key is normalised. String.valueOf turns null into "null", which then
    // normalises to "gold", so this path never yields null for that key. Every other value passes
    // through unchanged.
    if ("keeper_deaths_drop".equals(key)) {
      return normalizeDeathsDrop(String.valueOf(value));
    }
    return value;
  }

  /**
   * Returns the simple class name, such as "Integer", "Double", "Boolean" or "String", or
   * "unknown" for null. ConfigEntry carries it so callers can show what kind of text a key
   * accepts.
   */
  private static String valueType(Object value) {
    return value == null ? "unknown" : value.getClass().getSimpleName();
  }

  /**
   * An immutable text snapshot of one config value: its key, the value rendered with
   * String.valueOf, and the value's simple type name. All three are read at the moment the entry
   * is built, so a later change does not update an existing entry.
   */
  public record ConfigEntry(String key, String value, String type) {
  }
}
