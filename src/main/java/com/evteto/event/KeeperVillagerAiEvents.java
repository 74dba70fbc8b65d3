/*
 * Runs the server-side behaviour of villagers that have vanilla professions. Each tick a
 * villager's mood is ticked and trading freezes it. Outside trades, portal-spawned keepers may
 * restock, profession buffs, heals and debuffs fire on their own cooldowns, and melee swings are
 * animated. On every tenth tick the villager picks one movement or combat action in a fixed
 * priority: retreat toward a distant followed player, fight with its profession's weapon, walk
 * back to a portal when angry, hold a stay post, or follow. Health, damage, effect lengths and
 * cooldowns come from EvteToConfig plus a bonus for each villager level above one. Per-villager
 * flags and the hostile-search cache live in the entity's persistent data, while ability timers
 * are kept through KeeperVillagerData as game-time ticks where zero means ready.
 */
package com.evteto.event;

import com.evteto.EvteTo;
import com.evteto.EvteToConfig;
import com.evteto.core.team.KeeperTeams;
import com.evteto.network.ModNetworking;
import com.evteto.portal.KeeperPortalTracker;
import com.evteto.villager.KeeperMoodSystem;
import com.evteto.villager.KeeperPlayerData;
import com.evteto.villager.KeeperVillagerData;

import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.LlamaSpit;
import net.minecraft.world.entity.projectile.ShulkerBullet;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.entity.projectile.ThrownTrident;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "evteto")
public final class KeeperVillagerAiEvents {
	/**
	 * Persistent-data keys, one per profession, marking a villager whose base max health has
	 * already been set once. A villager that changes profession is initialised again under the new
	 * profession's key, and nothing here ever clears an old key.
	 */
	private static final String FARMER_HEALTH_INITIALIZED_TAG = "EvteToFarmerHealthInitialized";
	private static final String FLETCHER_HEALTH_INITIALIZED_TAG = "EvteToFletcherHealthInitialized";
	private static final String WEAPONSMITH_HEALTH_INITIALIZED_TAG = "EvteToWeaponsmithHealthInitialized";
	private static final String ARMORER_HEALTH_INITIALIZED_TAG = "EvteToArmorerHealthInitialized";
	private static final String TOOLSMITH_HEALTH_INITIALIZED_TAG = "EvteToToolsmithHealthInitialized";
	private static final String FISHERMAN_HEALTH_INITIALIZED_TAG = "EvteToFishermanHealthInitialized";
	private static final String MASON_HEALTH_INITIALIZED_TAG = "EvteToMasonHealthInitialized";
	private static final String LEATHERWORKER_HEALTH_INITIALIZED_TAG = "EvteToLeatherworkerHealthInitialized";
	private static final String CARTOGRAPHER_HEALTH_INITIALIZED_TAG = "EvteToCartographerHealthInitialized";
	private static final String LIBRARIAN_HEALTH_INITIALIZED_TAG = "EvteToLibrarianHealthInitialized";
	private static final String CLERIC_HEALTH_INITIALIZED_TAG = "EvteToClericHealthInitialized";
	/**
	 * Navigation speed multipliers for following a player and for returning to a stay post; combat
	 * chases and the angry walk to a portal use config speeds instead.
	 */
	private static final double FOLLOW_SPEED = 0.65D;
	private static final double STAY_SPEED = 0.55D;
	/**
	 * Number of ticks a stored hostile-search result, kept under the four keys below, is reused
	 * before findNearestHostile scans the world again.
	 */
	private static final int HOSTILE_SEARCH_CACHE_TICKS = 20;
	private static final String HOSTILE_SEARCH_CACHE_VALID_TAG = "EvteToHostileSearchCached";
	private static final String HOSTILE_SEARCH_CHECK_TICK_TAG = "EvteToHostileSearchCheckTick";
	private static final String HOSTILE_SEARCH_RANGE_TAG = "EvteToHostileSearchRange";
	private static final String HOSTILE_SEARCH_TARGET_TAG = "EvteToHostileSearchTarget";
	/**
	 * Raised by findCombatTarget when a combat handler finds a target and lowered by
	 * leaveCombatState; the melee animation loop reads it to decide whether the stored target
	 * still counts.
	 */
	private static final String COMBAT_ACTIVE_TAG = "EvteToCombatActive";
	/**
	 * Squared distances, compared against squared entity distances so no square root is needed.
	 * Following starts beyond 4 blocks and stops inside 2.5, leaving a band where the current path
	 * is left alone. Combat yields to following beyond 7 blocks. A post is walked back to beyond 3
	 * blocks, and that walk stops inside 1.5.
	 */
	private static final double START_FOLLOWING_DISTANCE_SQUARED = 16.0D;
	private static final double STOP_FOLLOWING_DISTANCE_SQUARED = 6.25D;
	private static final double RETREAT_TO_FOLLOW_DISTANCE_SQUARED = 49.0D;
	private static final double START_RETURN_TO_POST_DISTANCE_SQUARED = 9.0D;
	private static final double STOP_RETURN_TO_POST_DISTANCE_SQUARED = 2.25D;
	/**
	 * An angry villager counts as arrived within 2 blocks of the portal marker's block centre.
	 */
	private static final double ANGRY_PORTAL_REACHED_DISTANCE_SQUARED = 4.0D;
	/**
	 * Melee reach of 2 blocks, squared to 4 for the distance comparisons.
	 */
	private static final double MELEE_ATTACK_RANGE = 2.0D;
	private static final double MELEE_ATTACK_DISTANCE_SQUARED = MELEE_ATTACK_RANGE * MELEE_ATTACK_RANGE;
	/**
	 * Tick-count divisors: the melee swing animation repeats every 4 ticks, and movement and
	 * combat decisions are made only every 10 ticks.
	 */
	private static final int MELEE_ANIMATION_INTERVAL_TICKS = 4;
	private static final int NAVIGATION_REFRESH_TICKS = 10;
	/**
	 * RGB value passed as level-event data for the fisherman's luck burst, in the slot where the
	 * other abilities pass a potion colour.
	 */
	private static final int LUCK_POTION_COLOR = 0x339900;

	private KeeperVillagerAiEvents() {
	}

	/**
	 * Pushes the current config onto loaded portal-spawned keepers near any player, across every
	 * level the server has, and returns how many distinct villagers were updated. Villagers
	 * outside every scan box are skipped here and only pick up new stats through the ensure calls
	 * in their own tick.
	 */
	public static int reapplyConfigToLoadedVillagers(MinecraftServer server) {
		Set<UUID> updatedVillagers = new HashSet<>();

		for (ServerLevel level : server.m_129785_()) {
			for (ServerPlayer player : level.m_6907_()) {
				// The box grows the player's block by the horizontal fallback range in x and z and
				// by the vertical range in y.
				AABB scanBox = new AABB(player.m_20183_()).m_82377_(
						EvteToConfig.portalFallbackScanHorizontalRange,
						EvteToConfig.portalFallbackScanVerticalRange,
						EvteToConfig.portalFallbackScanHorizontalRange);
				for (Villager villager : level.m_6443_(
						Villager.class,
						scanBox,
						KeeperVillagerData::isPortalSpawnedKeeperVillager)) {
					// Boxes around players standing close together overlap, so the UUID set makes
					// each villager update and count once; a second sighting is skipped.
					if (!updatedVillagers.add(villager.m_20148_())) {
						continue;
					}
					applyConfiguredStats(villager);
					// Sends the refreshed villager state through ModNetworking's debug message
					// right after its stats change.
					ModNetworking.sendVillagerDebug(villager);
				}
			}
		}

		return updatedVillagers.size();
	}

	/**
	 * Dispatches to the matching ensure method by profession. Villagers with any other profession,
	 * including none, are left untouched.
	 */
	private static void applyConfiguredStats(Villager villager) {
		VillagerProfession profession = villager.m_7141_().m_35571_();
		if (profession == VillagerProfession.f_35590_) {
			ensureFarmerStats(villager);
		} else if (profession == VillagerProfession.f_35592_) {
			ensureFletcherStats(villager);
		} else if (profession == VillagerProfession.f_35599_) {
			ensureWeaponsmithStats(villager);
		} else if (profession == VillagerProfession.f_35586_) {
			ensureArmorerStats(villager);
		} else if (profession == VillagerProfession.f_35598_) {
			ensureToolsmithStats(villager);
		} else if (profession == VillagerProfession.f_35591_) {
			ensureFishermanStats(villager);
		} else if (profession == VillagerProfession.f_35595_) {
			ensureMasonStats(villager);
		} else if (profession == VillagerProfession.f_35593_) {
			ensureLeatherworkerStats(villager);
		} else if (profession == VillagerProfession.f_35588_) {
			ensureCartographerStats(villager);
		} else if (profession == VillagerProfession.f_35594_) {
			ensureLibrarianStats(villager);
		} else if (profession == VillagerProfession.f_35589_) {
			ensureClericStats(villager);
		}
	}

	/**
	 * Fires for every living entity but acts only on villagers in a server level. The per-tick
	 * part (mood, restock, utilities, swing animation) runs before the ten-tick gate, so cooldown
	 * abilities are checked every tick while pathing and attacks are decided only on every tenth
	 * tick.
	 */
	@SubscribeEvent
	public static void onLivingTick(LivingEvent.LivingTickEvent event) {
		if (!(event.getEntity() instanceof Villager villager)) {
			return;
		}
		if (!(villager.m_9236_() instanceof ServerLevel serverLevel)) {
			return;
		}

		// Mood ticks before the trade check, so it keeps advancing while a trade is open.
		KeeperMoodSystem.tick(villager);

		// While the villager trades with a player, navigation is stopped and nothing else in this
		// tick runs: no restock, utility, combat or movement orders.
		if (villager.m_35306_()) {
			villager.m_21573_().m_26573_();
			return;
		}

		// These three run every server tick; their own cooldowns, or the 4-tick animation divisor,
		// limit how often they actually do something.
		maybeRestockPortalVillager(villager, serverLevel);
		maybeUseProfessionUtility(villager, serverLevel);
		maybeLoopMeleeAttackAnimation(villager);

		// Only ticks whose count is a multiple of 10 go on: a villager at tick count 123 returns
		// here, one at 130 continues. Melee cooldowns tested against the tick count further down
		// can therefore also only fire on multiples of 10.
		if (villager.f_19797_ % NAVIGATION_REFRESH_TICKS != 0) {
			return;
		}

		// A follower more than 7 blocks from its player drops out of combat and walks back even
		// with a hostile in reach; angry villagers never take this branch.
		if (shouldRetreatToFollowPlayer(villager)) {
			leaveCombatState(villager);
			handleFollowOrder(villager);
			return;
		}

		// Each combat handler returns false for any other profession, so at most one can act. The
		// first one that finds a target ends the tick and blocks every order below it.
		if (handleFarmerCombat(villager)) {
			return;
		}

		if (handleWeaponsmithCombat(villager)) {
			return;
		}

		if (handleArmorerCombat(villager)) {
			return;
		}

		if (handleFletcherCombat(villager)) {
			return;
		}

		if (handleToolsmithCombat(villager)) {
			return;
		}

		if (handleFishermanCombat(villager)) {
			return;
		}

		if (handleMasonCombat(villager)) {
			return;
		}

		if (handleLeatherworkerCombat(villager)) {
			return;
		}

		if (handleCartographerCombat(villager)) {
			return;
		}

		if (handleLibrarianCombat(villager)) {
			return;
		}

		if (handleClericCombat(villager)) {
			return;
		}

		// No handler claimed the tick, so any combat flag is lowered, stopping the chase path
		// once, before the non-combat orders run.
		leaveCombatState(villager);

		// Orders are tried in priority: an angry villager with a portal to reach ignores its post
		// and follow orders, and a stay post beats following.
		if (handleAngryReturnToPortal(villager)) {
			return;
		}

		if (handleStayOrder(villager)) {
			return;
		}

		handleFollowOrder(villager);
	}

	/**
	 * Restocks only portal-spawned keeper villagers whose portal has given them a job, and only
	 * when the villager needs a restock.
	 */
	private static void maybeRestockPortalVillager(Villager villager, ServerLevel serverLevel) {
		if (!KeeperVillagerData.isPortalSpawnedKeeperVillager(villager)) {
			return;
		}
		if (!KeeperPortalTracker.hasAssignedJob(serverLevel, villager)) {
			return;
		}
		if (!villager.m_35511_()) {
			return;
		}

		villager.m_35510_();
		EvteTo.LOGGER.debug(
				"Restocked EvteTo {} villager {} at game time {}",
				villager.m_7141_().m_35571_(),
				villager.m_20148_(),
				serverLevel.m_46467_());
	}

	/**
	 * True only for a non-angry villager whose follow player is in the same level, is not a
	 * spectator, still lists this villager as an active follower, and is more than 7 blocks away.
	 * Example: a player 8 blocks off gives a squared distance of 64, above 49, so the villager
	 * retreats; at 6 blocks, 36, it keeps fighting.
	 */
	private static boolean shouldRetreatToFollowPlayer(Villager villager) {
		if (KeeperVillagerData.isAngry(villager)) {
			return false;
		}

		Optional<UUID> followPlayerId = KeeperVillagerData.getFollowPlayerId(villager);
		if (followPlayerId.isEmpty()) {
			return false;
		}
		if (!(villager.m_9236_() instanceof ServerLevel serverLevel)) {
			return false;
		}

		// The player is looked up in the villager's own level, so a player in another dimension
		// yields null and no retreat.
		Player player = serverLevel.m_46003_(followPlayerId.get());
		if (player == null || player.m_5833_() || !KeeperPlayerData.isActiveFollower(player, villager)) {
			return false;
		}

		return villager.m_20280_(player) > RETREAT_TO_FOLLOW_DISTANCE_SQUARED;
	}

	/**
	 * Returns true, claiming the tick, whenever an angry villager has a portal marker to head for;
	 * with no marker it returns false and the stay and follow orders run instead. Distance is
	 * measured to the centre of the marker block at the block's base height.
	 */
	private static boolean handleAngryReturnToPortal(Villager villager) {
		if (!KeeperVillagerData.isAngry(villager)) {
			return false;
		}
		if (!(villager.m_9236_() instanceof ServerLevel serverLevel)) {
			return false;
		}

		Optional<BlockPos> portalPos = KeeperPortalTracker.findNearestPortalMarker(serverLevel, villager.m_20183_());
		if (portalPos.isEmpty()) {
			return false;
		}

		BlockPos targetPos = portalPos.get();
		double distanceToPortal = villager.m_20275_(
				targetPos.m_123341_() + 0.5D,
				targetPos.m_123342_(),
				targetPos.m_123343_() + 0.5D);

		// Within 2 blocks the villager leaves for good: it is dropped from the portal's tracking,
		// flagged to drop no gold, moved out of sight and then hit with maximum damage. The gold
		// flag and the move come before the damage, so both are already in place when the death
		// happens.
		if (distanceToPortal <= ANGRY_PORTAL_REACHED_DISTANCE_SQUARED) {
			KeeperPortalTracker.unregisterPortalVillager(serverLevel, villager);
			KeeperVillagerData.suppressGoldDrops(villager);
			hideVillagerExit(villager, serverLevel);
			villager.m_6469_(villager.m_269291_().m_287172_(), Float.MAX_VALUE);
			return true;
		}

		// A sleeping villager is woken before it is given a path.
		if (villager.m_5803_()) {
			villager.m_5796_();
		}

		// The path is reissued toward the marker's block centre at angryPortalSpeed on every tenth
		// tick until the villager arrives.
		villager.m_21573_().m_26519_(
				targetPos.m_123341_() + 0.5D,
				targetPos.m_123342_(),
				targetPos.m_123343_() + 0.5D,
				EvteToConfig.angryPortalSpeed);
		return true;
	}

	/**
	 * Wakes the villager, clears its path and teleports it straight up to 64 blocks above the
	 * level's maximum build height at the same x and z, so the lethal hit that follows lands there
	 * rather than next to the portal.
	 */
	private static void hideVillagerExit(Villager villager, ServerLevel serverLevel) {
		villager.m_5796_();
		villager.m_21573_().m_26573_();
		villager.m_6021_(
				villager.m_20185_(),
				serverLevel.m_151558_() + 64.0D,
				villager.m_20189_());
	}

	/**
	 * Walks toward the followed player once farther than 4 blocks and stops once closer than 2.5;
	 * in between, whatever path is running continues, so the villager does not flicker between
	 * starting and stopping at one threshold. A missing, spectating or no-longer-active player
	 * only stops navigation; the stored follow id is kept.
	 */
	private static void handleFollowOrder(Villager villager) {
		Optional<UUID> followPlayerId = KeeperVillagerData.getFollowPlayerId(villager);
		if (followPlayerId.isEmpty()) {
			return;
		}
		if (!(villager.m_9236_() instanceof ServerLevel serverLevel)) {
			return;
		}

		Player player = serverLevel.m_46003_(followPlayerId.get());
		if (player == null || player.m_5833_()) {
			villager.m_21573_().m_26573_();
			return;
		}
		if (!KeeperPlayerData.isActiveFollower(player, villager)) {
			villager.m_21573_().m_26573_();
			return;
		}

		double distanceToPlayer = villager.m_20280_(player);
		if (distanceToPlayer > START_FOLLOWING_DISTANCE_SQUARED) {
			villager.m_21573_().m_5624_(player, FOLLOW_SPEED);
		} else if (distanceToPlayer < STOP_FOLLOWING_DISTANCE_SQUARED) {
			villager.m_21573_().m_26573_();
		}
	}

	/**
	 * Melee flow shared with the weaponsmith, armorer and leatherworker handlers: refresh stats,
	 * find a target within range, chase it while it is beyond 2 blocks, then stand and strike.
	 * Stats are refreshed before the target check, so a farmer picks up config or level changes
	 * every tenth tick even with no hostile around. Returning true while chasing keeps the later
	 * orders from replacing the chase path.
	 */
	private static boolean handleFarmerCombat(Villager villager) {
		if (villager.m_7141_().m_35571_() != VillagerProfession.f_35590_) {
			return false;
		}
		if (!(villager.m_9236_() instanceof ServerLevel serverLevel)) {
			return false;
		}

		ensureFarmerStats(villager);

		Optional<LivingEntity> target = findCombatTarget(villager, EvteToConfig.farmerCombatRange);
		if (target.isEmpty()) {
			return false;
		}

		LivingEntity hostile = target.get();
		if (villager.m_5803_()) {
			villager.m_5796_();
		}

		double distanceToHostile = villager.m_20280_(hostile);
		if (distanceToHostile > MELEE_ATTACK_DISTANCE_SQUARED) {
			villager.m_21573_().m_5624_(hostile, EvteToConfig.farmerCombatSpeed);
			return true;
		}

		// In reach, navigation is cleared so the farmer holds position, and its area slowness may
		// fire on its own game-time cooldown.
		villager.m_21573_().m_26573_();
		maybeUseFarmerSlowness(villager, serverLevel);
		// Strikes only when the tick count is a multiple of the cooldown. Since this code runs
		// only on multiples of 10, the real interval is the least common multiple of the two: a
		// cooldown of 20 strikes every 20 ticks, but 15 strikes every 30.
		if (villager.f_19797_ % EvteToConfig.farmerMeleeCooldownTicks == 0) {
			hostile.m_6469_(villager.m_269291_().m_269333_(villager), farmerMeleeDamage(villager));
		}
		return true;
	}

	/**
	 * Keeps the villager's base max health at farmerMaxHealth, which grows with villager level.
	 * The first call sets the base, fills health and records the tag, so later calls never refill.
	 * Later calls change the base only when it differs from the configured value by more than
	 * 0.01. A rise also adds the same amount to current health, capped at the new max, while a
	 * fall only clamps. Example: base 40 raised to 50 with 30 health gives 40 health; base 50
	 * lowered to 40 with 45 health gives 40.
	 */
	private static void ensureFarmerStats(Villager villager) {
		AttributeInstance maxHealth = villager.m_21051_(Attributes.f_22276_);
		// Without a max health attribute nothing changes and no tag is written, so initialisation
		// is tried again on the next call.
		if (maxHealth == null) {
			return;
		}

		double configuredMaxHealth = farmerMaxHealth(villager);
		if (!villager.getPersistentData().m_128471_(FARMER_HEALTH_INITIALIZED_TAG)) {
			maxHealth.m_22100_(configuredMaxHealth);
			villager.m_21153_((float) configuredMaxHealth);
			villager.getPersistentData().m_128379_(FARMER_HEALTH_INITIALIZED_TAG, true);
			return;
		}

		double previousMaxHealth = maxHealth.m_22115_();
		if (Math.abs(previousMaxHealth - configuredMaxHealth) > 0.01D) {
			maxHealth.m_22100_(configuredMaxHealth);
			if (configuredMaxHealth > previousMaxHealth) {
				villager.m_21153_((float) Math.min(
						configuredMaxHealth,
						villager.m_21223_() + configuredMaxHealth - previousMaxHealth));
			}
		}
		// The clamp also runs when the base was already correct.
		if (villager.m_21223_() > configuredMaxHealth) {
			villager.m_21153_((float) configuredMaxHealth);
		}
	}

	/**
	 * Same melee flow as the farmer, with weaponsmith range, speed, damage and cooldown but no
	 * area debuff; its strength buff is driven separately from maybeUseProfessionUtility.
	 */
	private static boolean handleWeaponsmithCombat(Villager villager) {
		if (villager.m_7141_().m_35571_() != VillagerProfession.f_35599_) {
			return false;
		}
		if (!(villager.m_9236_() instanceof ServerLevel serverLevel)) {
			return false;
		}

		ensureWeaponsmithStats(villager);

		Optional<LivingEntity> target = findCombatTarget(villager, EvteToConfig.weaponsmithCombatRange);
		if (target.isEmpty()) {
			return false;
		}

		LivingEntity hostile = target.get();
		if (villager.m_5803_()) {
			villager.m_5796_();
		}

		double distanceToHostile = villager.m_20280_(hostile);
		if (distanceToHostile > MELEE_ATTACK_DISTANCE_SQUARED) {
			villager.m_21573_().m_5624_(hostile, EvteToConfig.weaponsmithCombatSpeed);
			return true;
		}

		villager.m_21573_().m_26573_();
		if (villager.f_19797_ % EvteToConfig.weaponsmithMeleeCooldownTicks == 0) {
			hostile.m_6469_(villager.m_269291_().m_269333_(villager), weaponsmithMeleeDamage(villager));
		}
		return true;
	}

	/**
	 * Armorer variant of the melee flow: in reach it turns toward the target and, on its cooldown
	 * tick, deals level-scaled bash damage, knocks the target back by a level-scaled strength and
	 * plays a sound at the villager.
	 */
	private static boolean handleArmorerCombat(Villager villager) {
		if (villager.m_7141_().m_35571_() != VillagerProfession.f_35586_) {
			return false;
		}
		if (!(villager.m_9236_() instanceof ServerLevel serverLevel)) {
			return false;
		}

		ensureArmorerStats(villager);

		Optional<LivingEntity> target = findCombatTarget(villager, EvteToConfig.armorerCombatRange);
		if (target.isEmpty()) {
			return false;
		}

		LivingEntity hostile = target.get();
		if (villager.m_5803_()) {
			villager.m_5796_();
		}

		double distanceToHostile = villager.m_20280_(hostile);
		if (distanceToHostile > MELEE_ATTACK_DISTANCE_SQUARED) {
			villager.m_21573_().m_5624_(hostile, EvteToConfig.armorerCombatSpeed);
			return true;
		}

		villager.m_21573_().m_26573_();
		// Turns the head toward the target by at most 30 degrees per tick in each axis.
		villager.m_21563_().m_24960_(hostile, 30.0F, 30.0F);
		if (villager.f_19797_ % EvteToConfig.armorerBashCooldownTicks == 0) {
			hostile.m_6469_(villager.m_269291_().m_269333_(villager), armorerBashDamage(villager));
			// The direction passed is villager minus target, which knockback takes as the side the
			// push comes from, so the target is pushed away from the armorer.
			hostile.m_147240_(
					armorerBashKnockback(villager),
					villager.m_20185_() - hostile.m_20185_(),
					villager.m_20189_() - hostile.m_20189_());
			serverLevel.m_6263_(
					null,
					villager.m_20185_(),
					villager.m_20186_(),
					villager.m_20189_(),
					SoundEvents.f_12346_,
					SoundSource.NEUTRAL,
					0.8F,
					0.8F);
		}
		return true;
	}

	/**
	 * Every 4 ticks, a melee-profession villager whose stored combat target is still valid and
	 * within 2 blocks swings its main hand and sends its profession's animation packet. It reads
	 * only the stored target and does no entity scan, so it stays cheap at this rate. The swing
	 * repeats whether or not a hit lands that tick.
	 */
	private static void maybeLoopMeleeAttackAnimation(Villager villager) {
		if (villager.f_19797_ % MELEE_ANIMATION_INTERVAL_TICKS != 0) {
			return;
		}
		if (!isMeleeCombatProfession(villager)) {
			return;
		}

		// cachedCombatTarget returns empty unless the combat flag is up, so a villager that has
		// left combat stops swinging even while the stored UUID still resolves.
		Optional<LivingEntity> target = cachedCombatTarget(villager)
				.filter(hostile -> villager.m_20280_(hostile) <= MELEE_ATTACK_DISTANCE_SQUARED);
		if (target.isEmpty()) {
			return;
		}

		villager.m_6674_(InteractionHand.MAIN_HAND);
		if (usesPushMeleeAnimation(villager)) {
			ModNetworking.sendPushAttackAnimation(villager);
		} else {
			ModNetworking.sendChopAttackAnimation(villager);
		}
	}

	/**
	 * Professions whose combat handlers strike at 2 blocks; the other professions attack with
	 * projectiles and swing only in the tick they fire.
	 */
	private static boolean isMeleeCombatProfession(Villager villager) {
		VillagerProfession profession = villager.m_7141_().m_35571_();
		return profession == VillagerProfession.f_35590_
				|| profession == VillagerProfession.f_35599_
				|| profession == VillagerProfession.f_35586_
				|| profession == VillagerProfession.f_35593_;
	}

	/**
	 * The armorer gets the push animation; the farmer, weaponsmith and leatherworker get the chop.
	 */
	private static boolean usesPushMeleeAnimation(Villager villager) {
		return villager.m_7141_().m_35571_() == VillagerProfession.f_35586_;
	}

	/**
	 * Same health rules as ensureFarmerStats, keyed by the weaponsmith tag and driven by
	 * weaponsmithMaxHealth. It is also called every tick from maybeUseProfessionUtility, so
	 * weaponsmith health follows config and level changes without waiting for the ten-tick pass.
	 */
	private static void ensureWeaponsmithStats(Villager villager) {
		AttributeInstance maxHealth = villager.m_21051_(Attributes.f_22276_);
		if (maxHealth == null) {
			return;
		}

		double configuredMaxHealth = weaponsmithMaxHealth(villager);
		if (!villager.getPersistentData().m_128471_(WEAPONSMITH_HEALTH_INITIALIZED_TAG)) {
			maxHealth.m_22100_(configuredMaxHealth);
			villager.m_21153_((float) configuredMaxHealth);
			villager.getPersistentData().m_128379_(WEAPONSMITH_HEALTH_INITIALIZED_TAG, true);
			return;
		}

		double previousMaxHealth = maxHealth.m_22115_();
		if (Math.abs(previousMaxHealth - configuredMaxHealth) > 0.01D) {
			maxHealth.m_22100_(configuredMaxHealth);
			if (configuredMaxHealth > previousMaxHealth) {
				villager.m_21153_((float) Math.min(
						configuredMaxHealth,
						villager.m_21223_() + configuredMaxHealth - previousMaxHealth));
			}
		}
		if (villager.m_21223_() > configuredMaxHealth) {
			villager.m_21153_((float) configuredMaxHealth);
		}
	}

	/**
	 * Armorer copy of the farmer health rules, driven by armorerMaxHealth and its own tag; like
	 * the weaponsmith it is refreshed both per tick from the utility pass and on every combat
	 * pass.
	 */
	private static void ensureArmorerStats(Villager villager) {
		AttributeInstance maxHealth = villager.m_21051_(Attributes.f_22276_);
		if (maxHealth == null) {
			return;
		}

		double configuredMaxHealth = armorerMaxHealth(villager);
		if (!villager.getPersistentData().m_128471_(ARMORER_HEALTH_INITIALIZED_TAG)) {
			maxHealth.m_22100_(configuredMaxHealth);
			villager.m_21153_((float) configuredMaxHealth);
			villager.getPersistentData().m_128379_(ARMORER_HEALTH_INITIALIZED_TAG, true);
			return;
		}

		double previousMaxHealth = maxHealth.m_22115_();
		if (Math.abs(previousMaxHealth - configuredMaxHealth) > 0.01D) {
			maxHealth.m_22100_(configuredMaxHealth);
			if (configuredMaxHealth > previousMaxHealth) {
				villager.m_21153_((float) Math.min(
						configuredMaxHealth,
						villager.m_21223_() + configuredMaxHealth - previousMaxHealth));
			}
		}
		if (villager.m_21223_() > configuredMaxHealth) {
			villager.m_21153_((float) configuredMaxHealth);
		}
	}

	/**
	 * Ranged flow shared with the librarian, toolsmith, fisherman, mason, cartographer and cleric:
	 * no approach, the villager stops, turns toward the target and fires once its game-time timer
	 * has passed. A stored tick of zero means it has never fired, so the first shot is immediate.
	 * Shots land on the first ten-tick check at or after the stored tick: with a 25-tick cooldown
	 * set at game time 1000, the checks at 1010 and 1020 wait and the shot goes at 1030.
	 */
	private static boolean handleFletcherCombat(Villager villager) {
		if (villager.m_7141_().m_35571_() != VillagerProfession.f_35592_) {
			return false;
		}
		if (!(villager.m_9236_() instanceof ServerLevel serverLevel)) {
			return false;
		}

		ensureFletcherStats(villager);

		Optional<LivingEntity> target = findCombatTarget(villager, EvteToConfig.fletcherCombatRange);
		if (target.isEmpty()) {
			return false;
		}

		LivingEntity hostile = target.get();
		if (villager.m_5803_()) {
			villager.m_5796_();
		}

		villager.m_21563_().m_24960_(hostile, 30.0F, 30.0F);
		// Navigation is cleared on every pass, so a ranged villager stands still for as long as a
		// target stays in range.
		villager.m_21573_().m_26573_();

		long gameTime = serverLevel.m_46467_();
		long nextAttackTick = KeeperVillagerData.getNextFletcherAttackTick(villager);
		if (nextAttackTick == 0L || gameTime >= nextAttackTick) {
			shootFletcherArrow(villager, hostile, serverLevel);
			KeeperVillagerData.setNextFletcherAttackTick(villager, gameTime + fletcherAttackCooldownTicks(villager));
		}
		return true;
	}

	/**
	 * Ranged flow firing small fireballs on the librarian's own timer; the librarian's self-heal
	 * is handled apart from combat, in maybeUseLibrarianSelfHeal.
	 */
	private static boolean handleLibrarianCombat(Villager villager) {
		if (villager.m_7141_().m_35571_() != VillagerProfession.f_35594_) {
			return false;
		}
		if (!(villager.m_9236_() instanceof ServerLevel serverLevel)) {
			return false;
		}

		ensureLibrarianStats(villager);

		Optional<LivingEntity> target = findCombatTarget(villager, EvteToConfig.librarianCombatRange);
		if (target.isEmpty()) {
			return false;
		}

		LivingEntity hostile = target.get();
		if (villager.m_5803_()) {
			villager.m_5796_();
		}

		villager.m_21563_().m_24960_(hostile, 30.0F, 30.0F);
		villager.m_21573_().m_26573_();

		long gameTime = serverLevel.m_46467_();
		long nextFireballTick = KeeperVillagerData.getNextLibrarianFireballTick(villager);
		if (nextFireballTick == 0L || gameTime >= nextFireballTick) {
			shootLibrarianFireball(villager, hostile, serverLevel);
			KeeperVillagerData.setNextLibrarianFireballTick(villager, gameTime + librarianFireballCooldownTicks(villager));
		}
		return true;
	}

	/**
	 * Ranged flow firing a bullet that is given the target, on a cooldown floored at 20 ticks.
	 */
	private static boolean handleToolsmithCombat(Villager villager) {
		if (villager.m_7141_().m_35571_() != VillagerProfession.f_35598_) {
			return false;
		}
		if (!(villager.m_9236_() instanceof ServerLevel serverLevel)) {
			return false;
		}

		ensureToolsmithStats(villager);

		Optional<LivingEntity> target = findCombatTarget(villager, EvteToConfig.toolsmithCombatRange);
		if (target.isEmpty()) {
			return false;
		}

		LivingEntity hostile = target.get();
		if (villager.m_5803_()) {
			villager.m_5796_();
		}

		villager.m_21563_().m_24960_(hostile, 30.0F, 30.0F);
		villager.m_21573_().m_26573_();

		long gameTime = serverLevel.m_46467_();
		long nextBulletTick = KeeperVillagerData.getNextToolsmithBulletTick(villager);
		if (nextBulletTick == 0L || gameTime >= nextBulletTick) {
			shootToolsmithBullet(villager, hostile, serverLevel);
			KeeperVillagerData.setNextToolsmithBulletTick(villager, gameTime + toolsmithBulletCooldownTicks(villager));
		}
		return true;
	}

	/**
	 * Ranged flow throwing a trident that cannot be picked up, on the fisherman's own timer.
	 */
	private static boolean handleFishermanCombat(Villager villager) {
		if (villager.m_7141_().m_35571_() != VillagerProfession.f_35591_) {
			return false;
		}
		if (!(villager.m_9236_() instanceof ServerLevel serverLevel)) {
			return false;
		}

		ensureFishermanStats(villager);

		Optional<LivingEntity> target = findCombatTarget(villager, EvteToConfig.fishermanCombatRange);
		if (target.isEmpty()) {
			return false;
		}

		LivingEntity hostile = target.get();
		if (villager.m_5803_()) {
			villager.m_5796_();
		}

		villager.m_21563_().m_24960_(hostile, 30.0F, 30.0F);
		villager.m_21573_().m_26573_();

		long gameTime = serverLevel.m_46467_();
		long nextTridentTick = KeeperVillagerData.getNextFishermanTridentTick(villager);
		if (nextTridentTick == 0L || gameTime >= nextTridentTick) {
			shootFishermanTrident(villager, hostile, serverLevel);
			KeeperVillagerData.setNextFishermanTridentTick(villager, gameTime + fishermanTridentCooldownTicks(villager));
		}
		return true;
	}

	/**
	 * Ranged flow lobbing primed TNT; the mason's area weakness runs every tick from
	 * maybeUseProfessionUtility rather than from here.
	 */
	private static boolean handleMasonCombat(Villager villager) {
		if (villager.m_7141_().m_35571_() != VillagerProfession.f_35595_) {
			return false;
		}
		if (!(villager.m_9236_() instanceof ServerLevel serverLevel)) {
			return false;
		}

		ensureMasonStats(villager);

		Optional<LivingEntity> target = findCombatTarget(villager, EvteToConfig.masonCombatRange);
		if (target.isEmpty()) {
			return false;
		}

		LivingEntity hostile = target.get();
		if (villager.m_5803_()) {
			villager.m_5796_();
		}

		villager.m_21563_().m_24960_(hostile, 30.0F, 30.0F);
		villager.m_21573_().m_26573_();

		long gameTime = serverLevel.m_46467_();
		long nextTntTick = KeeperVillagerData.getNextMasonTntTick(villager);
		if (nextTntTick == 0L || gameTime >= nextTntTick) {
			throwMasonTnt(villager, hostile, serverLevel);
			KeeperVillagerData.setNextMasonTntTick(villager, gameTime + masonTntCooldownTicks(villager));
		}
		return true;
	}

	/**
	 * Melee variant: in reach it may splash poison on its own cooldown, and every strike also
	 * applies wither at amplifier 0 for a level-scaled duration, ignoring whether the effect took.
	 */
	private static boolean handleLeatherworkerCombat(Villager villager) {
		if (villager.m_7141_().m_35571_() != VillagerProfession.f_35593_) {
			return false;
		}
		if (!(villager.m_9236_() instanceof ServerLevel serverLevel)) {
			return false;
		}

		ensureLeatherworkerStats(villager);

		Optional<LivingEntity> target = findCombatTarget(villager, EvteToConfig.leatherworkerCombatRange);
		if (target.isEmpty()) {
			return false;
		}

		LivingEntity hostile = target.get();
		if (villager.m_5803_()) {
			villager.m_5796_();
		}

		double distanceToHostile = villager.m_20280_(hostile);
		if (distanceToHostile > MELEE_ATTACK_DISTANCE_SQUARED) {
			villager.m_21573_().m_5624_(hostile, EvteToConfig.leatherworkerCombatSpeed);
			return true;
		}

		villager.m_21573_().m_26573_();
		maybeUseLeatherworkerPoison(villager, serverLevel);
		if (villager.f_19797_ % EvteToConfig.leatherworkerMeleeCooldownTicks == 0) {
			hostile.m_6469_(villager.m_269291_().m_269333_(villager), leatherworkerMeleeDamage(villager));
			hostile.m_147207_(new MobEffectInstance(
					MobEffects.f_19615_,
					leatherworkerWitherDurationTicks(villager),
					0), villager);
		}
		return true;
	}

	/**
	 * Ranged variant that first tries its wind-charge push and then shoots a plain arrow. Nothing
	 * else calls the push, so it only ever happens while the cartographer has a target.
	 */
	private static boolean handleCartographerCombat(Villager villager) {
		if (villager.m_7141_().m_35571_() != VillagerProfession.f_35588_) {
			return false;
		}
		if (!(villager.m_9236_() instanceof ServerLevel serverLevel)) {
			return false;
		}

		ensureCartographerStats(villager);

		Optional<LivingEntity> target = findCombatTarget(villager, EvteToConfig.cartographerCombatRange);
		if (target.isEmpty()) {
			return false;
		}

		LivingEntity hostile = target.get();
		if (villager.m_5803_()) {
			villager.m_5796_();
		}

		// The push runs on its own cooldown before the arrow, in the same pass.
		maybeUseCartographerWindCharge(villager, serverLevel);

		villager.m_21563_().m_24960_(hostile, 30.0F, 30.0F);
		villager.m_21573_().m_26573_();

		long gameTime = serverLevel.m_46467_();
		long nextAttackTick = KeeperVillagerData.getNextCartographerAttackTick(villager);
		if (nextAttackTick == 0L || gameTime >= nextAttackTick) {
			shootCartographerArrow(villager, hostile, serverLevel);
			KeeperVillagerData.setNextCartographerAttackTick(villager, gameTime + cartographerAttackCooldownTicks(villager));
		}
		return true;
	}

	/**
	 * Ranged flow spitting at the target; the cleric's ally healing runs separately, every tick,
	 * from maybeUseProfessionUtility.
	 */
	private static boolean handleClericCombat(Villager villager) {
		if (villager.m_7141_().m_35571_() != VillagerProfession.f_35589_) {
			return false;
		}
		if (!(villager.m_9236_() instanceof ServerLevel serverLevel)) {
			return false;
		}

		ensureClericStats(villager);

		Optional<LivingEntity> target = findCombatTarget(villager, EvteToConfig.clericCombatRange);
		if (target.isEmpty()) {
			return false;
		}

		LivingEntity hostile = target.get();
		if (villager.m_5803_()) {
			villager.m_5796_();
		}

		villager.m_21563_().m_24960_(hostile, 30.0F, 30.0F);
		villager.m_21573_().m_26573_();

		long gameTime = serverLevel.m_46467_();
		long nextSpitTick = KeeperVillagerData.getNextClericSpitTick(villager);
		if (nextSpitTick == 0L || gameTime >= nextSpitTick) {
			shootClericSpit(villager, hostile, serverLevel);
			KeeperVillagerData.setNextClericSpitTick(villager, gameTime + clericSpitCooldownTicks(villager));
		}
		return true;
	}

	/**
	 * Librarian copy of the health rules in ensureFarmerStats, using librarianMaxHealth and its
	 * own tag.
	 */
	private static void ensureLibrarianStats(Villager villager) {
		AttributeInstance maxHealth = villager.m_21051_(Attributes.f_22276_);
		if (maxHealth == null) {
			return;
		}

		double configuredMaxHealth = librarianMaxHealth(villager);
		if (!villager.getPersistentData().m_128471_(LIBRARIAN_HEALTH_INITIALIZED_TAG)) {
			maxHealth.m_22100_(configuredMaxHealth);
			villager.m_21153_((float) configuredMaxHealth);
			villager.getPersistentData().m_128379_(LIBRARIAN_HEALTH_INITIALIZED_TAG, true);
			return;
		}

		double previousMaxHealth = maxHealth.m_22115_();
		if (Math.abs(previousMaxHealth - configuredMaxHealth) > 0.01D) {
			maxHealth.m_22100_(configuredMaxHealth);
			if (configuredMaxHealth > previousMaxHealth) {
				villager.m_21153_((float) Math.min(
						configuredMaxHealth,
						villager.m_21223_() + configuredMaxHealth - previousMaxHealth));
			}
		}
		if (villager.m_21223_() > configuredMaxHealth) {
			villager.m_21153_((float) configuredMaxHealth);
		}
	}

	/**
	 * Cleric copy of the health rules in ensureFarmerStats, using clericMaxHealth and the cleric
	 * tag.
	 */
	private static void ensureClericStats(Villager villager) {
		AttributeInstance maxHealth = villager.m_21051_(Attributes.f_22276_);
		if (maxHealth == null) {
			return;
		}

		double configuredMaxHealth = clericMaxHealth(villager);
		if (!villager.getPersistentData().m_128471_(CLERIC_HEALTH_INITIALIZED_TAG)) {
			maxHealth.m_22100_(configuredMaxHealth);
			villager.m_21153_((float) configuredMaxHealth);
			villager.getPersistentData().m_128379_(CLERIC_HEALTH_INITIALIZED_TAG, true);
			return;
		}

		double previousMaxHealth = maxHealth.m_22115_();
		if (Math.abs(previousMaxHealth - configuredMaxHealth) > 0.01D) {
			maxHealth.m_22100_(configuredMaxHealth);
			if (configuredMaxHealth > previousMaxHealth) {
				villager.m_21153_((float) Math.min(
						configuredMaxHealth,
						villager.m_21223_() + configuredMaxHealth - previousMaxHealth));
			}
		}
		if (villager.m_21223_() > configuredMaxHealth) {
			villager.m_21153_((float) configuredMaxHealth);
		}
	}

	/**
	 * Toolsmith copy of the farmer health rules; for the toolsmith this refresh is the only work
	 * maybeUseProfessionUtility does.
	 */
	private static void ensureToolsmithStats(Villager villager) {
		AttributeInstance maxHealth = villager.m_21051_(Attributes.f_22276_);
		if (maxHealth == null) {
			return;
		}

		double configuredMaxHealth = toolsmithMaxHealth(villager);
		if (!villager.getPersistentData().m_128471_(TOOLSMITH_HEALTH_INITIALIZED_TAG)) {
			maxHealth.m_22100_(configuredMaxHealth);
			villager.m_21153_((float) configuredMaxHealth);
			villager.getPersistentData().m_128379_(TOOLSMITH_HEALTH_INITIALIZED_TAG, true);
			return;
		}

		double previousMaxHealth = maxHealth.m_22115_();
		if (Math.abs(previousMaxHealth - configuredMaxHealth) > 0.01D) {
			maxHealth.m_22100_(configuredMaxHealth);
			if (configuredMaxHealth > previousMaxHealth) {
				villager.m_21153_((float) Math.min(
						configuredMaxHealth,
						villager.m_21223_() + configuredMaxHealth - previousMaxHealth));
			}
		}
		if (villager.m_21223_() > configuredMaxHealth) {
			villager.m_21153_((float) configuredMaxHealth);
		}
	}

	/**
	 * Fisherman copy of the farmer health rules, driven by fishermanMaxHealth and its own tag.
	 */
	private static void ensureFishermanStats(Villager villager) {
		AttributeInstance maxHealth = villager.m_21051_(Attributes.f_22276_);
		if (maxHealth == null) {
			return;
		}

		double configuredMaxHealth = fishermanMaxHealth(villager);
		if (!villager.getPersistentData().m_128471_(FISHERMAN_HEALTH_INITIALIZED_TAG)) {
			maxHealth.m_22100_(configuredMaxHealth);
			villager.m_21153_((float) configuredMaxHealth);
			villager.getPersistentData().m_128379_(FISHERMAN_HEALTH_INITIALIZED_TAG, true);
			return;
		}

		double previousMaxHealth = maxHealth.m_22115_();
		if (Math.abs(previousMaxHealth - configuredMaxHealth) > 0.01D) {
			maxHealth.m_22100_(configuredMaxHealth);
			if (configuredMaxHealth > previousMaxHealth) {
				villager.m_21153_((float) Math.min(
						configuredMaxHealth,
						villager.m_21223_() + configuredMaxHealth - previousMaxHealth));
			}
		}
		if (villager.m_21223_() > configuredMaxHealth) {
			villager.m_21153_((float) configuredMaxHealth);
		}
	}

	/**
	 * Mason copy of the farmer health rules, driven by masonMaxHealth and the mason tag.
	 */
	private static void ensureMasonStats(Villager villager) {
		AttributeInstance maxHealth = villager.m_21051_(Attributes.f_22276_);
		if (maxHealth == null) {
			return;
		}

		double configuredMaxHealth = masonMaxHealth(villager);
		if (!villager.getPersistentData().m_128471_(MASON_HEALTH_INITIALIZED_TAG)) {
			maxHealth.m_22100_(configuredMaxHealth);
			villager.m_21153_((float) configuredMaxHealth);
			villager.getPersistentData().m_128379_(MASON_HEALTH_INITIALIZED_TAG, true);
			return;
		}

		double previousMaxHealth = maxHealth.m_22115_();
		if (Math.abs(previousMaxHealth - configuredMaxHealth) > 0.01D) {
			maxHealth.m_22100_(configuredMaxHealth);
			if (configuredMaxHealth > previousMaxHealth) {
				villager.m_21153_((float) Math.min(
						configuredMaxHealth,
						villager.m_21223_() + configuredMaxHealth - previousMaxHealth));
			}
		}
		if (villager.m_21223_() > configuredMaxHealth) {
			villager.m_21153_((float) configuredMaxHealth);
		}
	}

	/**
	 * Leatherworker copy of the farmer health rules. The leatherworker is absent from
	 * maybeUseProfessionUtility, so this runs only from its combat handler every tenth tick and
	 * from a config reapply.
	 */
	private static void ensureLeatherworkerStats(Villager villager) {
		AttributeInstance maxHealth = villager.m_21051_(Attributes.f_22276_);
		if (maxHealth == null) {
			return;
		}

		double configuredMaxHealth = leatherworkerMaxHealth(villager);
		if (!villager.getPersistentData().m_128471_(LEATHERWORKER_HEALTH_INITIALIZED_TAG)) {
			maxHealth.m_22100_(configuredMaxHealth);
			villager.m_21153_((float) configuredMaxHealth);
			villager.getPersistentData().m_128379_(LEATHERWORKER_HEALTH_INITIALIZED_TAG, true);
			return;
		}

		double previousMaxHealth = maxHealth.m_22115_();
		if (Math.abs(previousMaxHealth - configuredMaxHealth) > 0.01D) {
			maxHealth.m_22100_(configuredMaxHealth);
			if (configuredMaxHealth > previousMaxHealth) {
				villager.m_21153_((float) Math.min(
						configuredMaxHealth,
						villager.m_21223_() + configuredMaxHealth - previousMaxHealth));
			}
		}
		if (villager.m_21223_() > configuredMaxHealth) {
			villager.m_21153_((float) configuredMaxHealth);
		}
	}

	/**
	 * Cartographer copy of the farmer health rules; like the leatherworker it is refreshed only by
	 * its combat handler and by a config reapply.
	 */
	private static void ensureCartographerStats(Villager villager) {
		AttributeInstance maxHealth = villager.m_21051_(Attributes.f_22276_);
		if (maxHealth == null) {
			return;
		}

		double configuredMaxHealth = cartographerMaxHealth(villager);
		if (!villager.getPersistentData().m_128471_(CARTOGRAPHER_HEALTH_INITIALIZED_TAG)) {
			maxHealth.m_22100_(configuredMaxHealth);
			villager.m_21153_((float) configuredMaxHealth);
			villager.getPersistentData().m_128379_(CARTOGRAPHER_HEALTH_INITIALIZED_TAG, true);
			return;
		}

		double previousMaxHealth = maxHealth.m_22115_();
		if (Math.abs(previousMaxHealth - configuredMaxHealth) > 0.01D) {
			maxHealth.m_22100_(configuredMaxHealth);
			if (configuredMaxHealth > previousMaxHealth) {
				villager.m_21153_((float) Math.min(
						configuredMaxHealth,
						villager.m_21223_() + configuredMaxHealth - previousMaxHealth));
			}
		}
		if (villager.m_21223_() > configuredMaxHealth) {
			villager.m_21153_((float) configuredMaxHealth);
		}
	}

	/**
	 * Fires a small fireball aimed at the middle of the target's height. The raw offsets to the
	 * target, scaled by the configured velocity, are handed to the fireball as its direction, and
	 * it is then placed at the launch point the other shots use, just below the villager's eyes.
	 */
	private static void shootLibrarianFireball(Villager villager, LivingEntity hostile, ServerLevel serverLevel) {
		villager.m_6674_(InteractionHand.MAIN_HAND);
		ModNetworking.sendPushAttackAnimation(villager);

		double deltaX = hostile.m_20185_() - villager.m_20185_();
		double deltaY = hostile.m_20227_(0.5D) - (villager.m_20188_() - 0.1D);
		double deltaZ = hostile.m_20189_() - villager.m_20189_();

		SmallFireball fireball = new SmallFireball(
				serverLevel,
				villager,
				deltaX * EvteToConfig.librarianFireballVelocity,
				deltaY * EvteToConfig.librarianFireballVelocity,
				deltaZ * EvteToConfig.librarianFireballVelocity);
		fireball.m_6034_(villager.m_20185_(), villager.m_20188_() - 0.1D, villager.m_20189_());
		// The projectile is given the villager's team so KeeperTeams can match it with its
		// shooter.
		KeeperTeams.copyTeam(villager, fireball);
		serverLevel.m_7967_(fireball);

		serverLevel.m_6263_(
				null,
				villager.m_20185_(),
				villager.m_20186_(),
				villager.m_20189_(),
				SoundEvents.f_11705_,
				SoundSource.NEUTRAL,
				1.0F,
				1.0F);
	}

	/**
	 * Spits llama spit owned by the villager from the shared launch point, aimed at one third of
	 * the target's height with the same distance-based lift as the arrows; speed and spread come
	 * from config.
	 */
	private static void shootClericSpit(Villager villager, LivingEntity hostile, ServerLevel serverLevel) {
		villager.m_6674_(InteractionHand.MAIN_HAND);
		ModNetworking.sendPushAttackAnimation(villager);

		LlamaSpit spit = new LlamaSpit(EntityType.f_20467_, serverLevel);
		spit.m_5602_(villager);
		spit.m_6034_(villager.m_20185_(), villager.m_20188_() - 0.1D, villager.m_20189_());
		KeeperTeams.copyTeam(villager, spit);

		double deltaX = hostile.m_20185_() - spit.m_20185_();
		double deltaY = hostile.m_20227_(1.0D / 3.0D) - spit.m_20186_();
		double deltaZ = hostile.m_20189_() - spit.m_20189_();
		double horizontalDistance = Math.sqrt(deltaX * deltaX + deltaZ * deltaZ);
		spit.m_6686_(
				deltaX,
				deltaY + horizontalDistance * 0.2D,
				deltaZ,
				(float) EvteToConfig.clericSpitVelocity,
				(float) EvteToConfig.clericSpitInaccuracy);
		serverLevel.m_7967_(spit);

		serverLevel.m_6263_(
				null,
				villager.m_20185_(),
				villager.m_20186_(),
				villager.m_20189_(),
				SoundEvents.f_12098_,
				SoundSource.NEUTRAL,
				1.0F,
				1.0F);
	}

	/**
	 * Creates a bullet that is handed the target and the Y axis at construction, so no aim maths
	 * is done here; it is only moved to the shared launch point and given the villager's team.
	 */
	private static void shootToolsmithBullet(Villager villager, LivingEntity hostile, ServerLevel serverLevel) {
		villager.m_6674_(InteractionHand.MAIN_HAND);
		ModNetworking.sendPushAttackAnimation(villager);

		ShulkerBullet bullet = new ShulkerBullet(serverLevel, villager, hostile, Direction.Axis.Y);
		bullet.m_6034_(villager.m_20185_(), villager.m_20188_() - 0.1D, villager.m_20189_());
		KeeperTeams.copyTeam(villager, bullet);
		serverLevel.m_7967_(bullet);

		serverLevel.m_6263_(
				null,
				villager.m_20185_(),
				villager.m_20186_(),
				villager.m_20189_(),
				SoundEvents.f_12417_,
				SoundSource.NEUTRAL,
				1.0F,
				1.0F);
	}

	/**
	 * Throws a trident built from a fresh trident item stack, aimed like the arrows; pickup is
	 * disallowed so nobody can collect the thrown item.
	 */
	private static void shootFishermanTrident(Villager villager, LivingEntity hostile, ServerLevel serverLevel) {
		villager.m_6674_(InteractionHand.MAIN_HAND);
		ModNetworking.sendPushAttackAnimation(villager);

		ThrownTrident trident = new ThrownTrident(serverLevel, villager, new ItemStack(Items.f_42713_));
		trident.m_6034_(villager.m_20185_(), villager.m_20188_() - 0.1D, villager.m_20189_());
		trident.f_36705_ = AbstractArrow.Pickup.DISALLOWED;
		KeeperTeams.copyTeam(villager, trident);

		double deltaX = hostile.m_20185_() - trident.m_20185_();
		double deltaY = hostile.m_20227_(1.0D / 3.0D) - trident.m_20186_();
		double deltaZ = hostile.m_20189_() - trident.m_20189_();
		double horizontalDistance = Math.sqrt(deltaX * deltaX + deltaZ * deltaZ);
		trident.m_6686_(
				deltaX,
				deltaY + horizontalDistance * 0.2D,
				deltaZ,
				(float) EvteToConfig.fishermanTridentVelocity,
				(float) EvteToConfig.fishermanTridentInaccuracy);
		serverLevel.m_7967_(trident);

		serverLevel.m_6263_(
				null,
				villager.m_20185_(),
				villager.m_20186_(),
				villager.m_20189_(),
				SoundEvents.f_12520_,
				SoundSource.NEUTRAL,
				1.0F,
				1.0F);
	}

	/**
	 * Spawns primed TNT owned by the villager 0.2 below eye height with a configured fuse,
	 * registers it with KeeperMasonTntEvents before adding it to the level, and launches it.
	 * Unlike the arrows, the direction is normalised and scaled here, so launch speed equals
	 * masonTntVelocity at any distance, and the lift is 0.35 per block of horizontal distance.
	 */
	private static void throwMasonTnt(Villager villager, LivingEntity hostile, ServerLevel serverLevel) {
		villager.m_6674_(InteractionHand.MAIN_HAND);
		ModNetworking.sendPushAttackAnimation(villager);

		PrimedTnt tnt = new PrimedTnt(
				serverLevel,
				villager.m_20185_(),
				villager.m_20188_() - 0.2D,
				villager.m_20189_(),
				villager);
		tnt.m_32085_(EvteToConfig.masonTntFuseTicks);
		KeeperTeams.copyTeam(villager, tnt);
		KeeperMasonTntEvents.markMasonTnt(tnt, villager);

		double deltaX = hostile.m_20185_() - tnt.m_20185_();
		double deltaY = hostile.m_20227_(1.0D / 3.0D) - tnt.m_20186_();
		double deltaZ = hostile.m_20189_() - tnt.m_20189_();
		double horizontalDistance = Math.sqrt(deltaX * deltaX + deltaZ * deltaZ);

		// Example: an offset of (6, 0, 8) has horizontal distance 10 and becomes (6, 3.5, 8),
		// length about 10.6, which is cut to unit length and multiplied by the configured
		// velocity.
		Vec3 velocity = new Vec3(deltaX, deltaY + horizontalDistance * 0.35D, deltaZ)
				.m_82541_()
				.m_82490_(EvteToConfig.masonTntVelocity);
		tnt.m_20256_(velocity);
		serverLevel.m_7967_(tnt);

		serverLevel.m_6263_(
				null,
				villager.m_20185_(),
				villager.m_20186_(),
				villager.m_20189_(),
				SoundEvents.f_12512_,
				SoundSource.NEUTRAL,
				1.0F,
				1.1F);
	}

	private static void ensureFletcherStats(Villager villager) {
		AttributeInstance maxHealth = villager.m_21051_(Attributes.f_22276_);
		if (maxHealth == null) {
			return;
		}

		double configuredMaxHealth = fletcherMaxHealth(villager);
		if (!villager.getPersistentData().m_128471_(FLETCHER_HEALTH_INITIALIZED_TAG)) {
			maxHealth.m_22100_(configuredMaxHealth);
			villager.m_21153_((float) configuredMaxHealth);
			villager.getPersistentData().m_128379_(FLETCHER_HEALTH_INITIALIZED_TAG, true);
			return;
		}

		double previousMaxHealth = maxHealth.m_22115_();
		if (Math.abs(previousMaxHealth - configuredMaxHealth) > 0.01D) {
			maxHealth.m_22100_(configuredMaxHealth);
			if (configuredMaxHealth > previousMaxHealth) {
				villager.m_21153_((float) Math.min(
						configuredMaxHealth,
						villager.m_21223_() + configuredMaxHealth - previousMaxHealth));
			}
		}
		if (villager.m_21223_() > configuredMaxHealth) {
			villager.m_21153_((float) configuredMaxHealth);
		}
	}

	/**
	 * Fires a critical arrow that cannot be picked up, with a level-scaled base damage, from the
	 * shared launch point.
	 */
	private static void shootFletcherArrow(Villager villager, LivingEntity hostile, ServerLevel serverLevel) {
		villager.m_6674_(InteractionHand.MAIN_HAND);
		ModNetworking.sendPushAttackAnimation(villager);

		Arrow bolt = new Arrow(serverLevel, villager);
		bolt.m_36793_(true);
		bolt.f_36705_ = AbstractArrow.Pickup.DISALLOWED;
		bolt.m_6034_(villager.m_20185_(), villager.m_20188_() - 0.1D, villager.m_20189_());
		bolt.m_36781_(fletcherArrowDamage(villager));
		KeeperTeams.copyTeam(villager, bolt);

		// Offsets are taken from the arrow after it has been placed, so the aim starts where the
		// arrow really is.
		double deltaX = hostile.m_20185_() - bolt.m_20185_();
		double deltaY = hostile.m_20227_(1.0D / 3.0D) - bolt.m_20186_();
		double deltaZ = hostile.m_20189_() - bolt.m_20189_();
		// The lift is 0.2 per block of horizontal distance. Example: a target 12 blocks away and
		// level with the aim point gives a direction of (dx, 2.4, dz), about 11 degrees above
		// horizontal; the shoot call normalises the direction before applying speed and spread.
		double horizontalDistance = Math.sqrt(deltaX * deltaX + deltaZ * deltaZ);
		bolt.m_6686_(
				deltaX,
				deltaY + horizontalDistance * 0.2D,
				deltaZ,
				(float) EvteToConfig.fletcherArrowVelocity,
				(float) EvteToConfig.fletcherArrowInaccuracy);
		serverLevel.m_7967_(bolt);

		serverLevel.m_6263_(
				null,
				villager.m_20185_(),
				villager.m_20186_(),
				villager.m_20189_(),
				SoundEvents.f_11847_,
				SoundSource.NEUTRAL,
				1.0F,
				1.0F);
	}

	/**
	 * Same arcing aim as the fletcher's arrow but not critical, using cartographer damage, speed
	 * and spread, the chop animation and a quieter, higher-pitched sound.
	 */
	private static void shootCartographerArrow(Villager villager, LivingEntity hostile, ServerLevel serverLevel) {
		villager.m_6674_(InteractionHand.MAIN_HAND);
		ModNetworking.sendChopAttackAnimation(villager);

		Arrow arrow = new Arrow(serverLevel, villager);
		arrow.f_36705_ = AbstractArrow.Pickup.DISALLOWED;
		arrow.m_6034_(villager.m_20185_(), villager.m_20188_() - 0.1D, villager.m_20189_());
		arrow.m_36781_(cartographerArrowDamage(villager));
		KeeperTeams.copyTeam(villager, arrow);

		double deltaX = hostile.m_20185_() - arrow.m_20185_();
		double deltaY = hostile.m_20227_(1.0D / 3.0D) - arrow.m_20186_();
		double deltaZ = hostile.m_20189_() - arrow.m_20189_();
		double horizontalDistance = Math.sqrt(deltaX * deltaX + deltaZ * deltaZ);
		arrow.m_6686_(
				deltaX,
				deltaY + horizontalDistance * 0.2D,
				deltaZ,
				(float) EvteToConfig.cartographerArrowVelocity,
				(float) EvteToConfig.cartographerArrowInaccuracy);
		serverLevel.m_7967_(arrow);

		serverLevel.m_6263_(
				null,
				villager.m_20185_(),
				villager.m_20186_(),
				villager.m_20189_(),
				SoundEvents.f_11687_,
				SoundSource.NEUTRAL,
				0.8F,
				1.2F);
	}

	/**
	 * Returns the nearest visible valid hostile within range, reusing a result stored in
	 * persistent data for up to 20 ticks. A stored result is reused only if it was made with
	 * exactly the same range and its tick is not ahead of the current game time. Each profession's
	 * combat handler and buff ask with the same range, so they share one scan per window.
	 */
	private static Optional<LivingEntity> findNearestHostile(Villager villager, double range) {
		if (!(villager.m_9236_() instanceof ServerLevel serverLevel)) {
			return Optional.empty();
		}

		long gameTime = serverLevel.m_46467_();
		CompoundTag persistentData = villager.getPersistentData();
		// Example: a scan at game time 1000 is reused for calls from 1000 to 1019, and a call at
		// 1020 scans again.
		if (persistentData.m_128471_(HOSTILE_SEARCH_CACHE_VALID_TAG)
				&& Double.compare(persistentData.m_128459_(HOSTILE_SEARCH_RANGE_TAG), range) == 0
				&& gameTime >= persistentData.m_128454_(HOSTILE_SEARCH_CHECK_TICK_TAG)
				&& gameTime - persistentData.m_128454_(HOSTILE_SEARCH_CHECK_TICK_TAG)
				< HOSTILE_SEARCH_CACHE_TICKS) {
			// Within the window a stored miss stays a miss without scanning, and a stored hit is
			// looked up again and must still be valid and within range, measured as a sphere; line
			// of sight is not checked again. A stored hit that died or moved away returns empty
			// until the window ends, and the stored entry is left as it is.
			if (persistentData.m_128403_(HOSTILE_SEARCH_TARGET_TAG)) {
				Entity cachedEntity = serverLevel.m_8791_(persistentData.m_128342_(HOSTILE_SEARCH_TARGET_TAG));
				if (cachedEntity instanceof LivingEntity cachedTarget
						&& isValidHostileTarget(villager, cachedTarget)
						&& villager.m_20280_(cachedTarget) <= range * range) {
					return Optional.of(cachedTarget);
				}
			}
			return Optional.empty();
		}

		// A fresh scan collects entities in the villager's box grown by range on every side, a
		// cube rather than a sphere, keeps valid targets the villager can see, and picks the
		// smallest squared distance.
		List<LivingEntity> hostiles = serverLevel.m_6443_(
				LivingEntity.class,
				villager.m_20191_().m_82400_(range),
				entity -> isValidHostileTarget(villager, entity) && villager.m_142582_(entity));
		Optional<LivingEntity> target = hostiles.stream()
				.min(Comparator.comparingDouble(villager::m_20280_));

		// The new result, a miss included, is stored with its tick and range; a miss removes the
		// target key, so the cached path then returns empty.
		persistentData.m_128379_(HOSTILE_SEARCH_CACHE_VALID_TAG, true);
		persistentData.m_128356_(HOSTILE_SEARCH_CHECK_TICK_TAG, gameTime);
		persistentData.m_128347_(HOSTILE_SEARCH_RANGE_TAG, range);
		target.ifPresentOrElse(
				hostile -> persistentData.m_128362_(HOSTILE_SEARCH_TARGET_TAG, hostile.m_20148_()),
				() -> persistentData.m_128473_(HOSTILE_SEARCH_TARGET_TAG));
		return target;
	}

	/**
	 * Used by the combat handlers only, raising the combat flag on a hit; the buffs call
	 * findNearestHostile directly, so they never put a villager into combat.
	 */
	private static Optional<LivingEntity> findCombatTarget(Villager villager, double range) {
		Optional<LivingEntity> target = findNearestHostile(villager, range);
		if (target.isPresent()) {
			villager.getPersistentData().m_128379_(COMBAT_ACTIVE_TAG, true);
		}
		return target;
	}

	/**
	 * Resolves the stored target without touching the cache window, range or line of sight. It
	 * needs both the combat flag and a stored id, and the entity must still pass
	 * isValidHostileTarget.
	 */
	private static Optional<LivingEntity> cachedCombatTarget(Villager villager) {
		if (!villager.getPersistentData().m_128471_(COMBAT_ACTIVE_TAG)
				|| !villager.getPersistentData().m_128403_(HOSTILE_SEARCH_TARGET_TAG)) {
			return Optional.empty();
		}
		if (!(villager.m_9236_() instanceof ServerLevel serverLevel)) {
			return Optional.empty();
		}

		Entity entity = serverLevel.m_8791_(villager.getPersistentData().m_128342_(HOSTILE_SEARCH_TARGET_TAG));
		if (entity instanceof LivingEntity target && isValidHostileTarget(villager, target)) {
			return Optional.of(target);
		}
		return Optional.empty();
	}

	/**
	 * Lowers the flag and stops navigation only on the way out of combat, so calling it on every
	 * tenth tick does not keep cancelling stay or follow paths set on earlier passes.
	 */
	private static void leaveCombatState(Villager villager) {
		if (!villager.getPersistentData().m_128471_(COMBAT_ACTIVE_TAG)) {
			return;
		}

		villager.getPersistentData().m_128379_(COMBAT_ACTIVE_TAG, false);
		villager.m_21573_().m_26573_();
	}

	/**
	 * Excludes the villager itself, dead, removed and spectating entities, iron golems, snow golems
	 * and armor stands, and anything the team check counts as friendly. Everything else is a valid target.
	 */
	private static boolean isValidHostileTarget(Villager villager, LivingEntity entity) {
		if (entity == villager || !entity.m_6084_() || entity.m_213877_() || entity.m_5833_()) {
			return false;
		}
		if (entity.m_6095_() == EntityType.f_20460_
				|| entity.m_6095_() == EntityType.f_20528_
				|| entity.m_6095_() == EntityType.f_20529_) {
			return false;
		}
		return !KeeperTeams.areFriendly(villager, entity);
	}

	/**
	 * Called only while the farmer is in reach of its target. It applies slowness at amplifier 0
	 * to every valid hostile in a cube of farmerSlownessRadius, with no line-of-sight check. The
	 * cooldown and the visual burst happen only if at least one effect took; if none did, the next
	 * in-reach pass tries again.
	 */
	private static void maybeUseFarmerSlowness(Villager villager, ServerLevel serverLevel) {
		long gameTime = serverLevel.m_46467_();
		long nextSlownessTick = KeeperVillagerData.getNextFarmerSlownessTick(villager);
		if (nextSlownessTick != 0L && gameTime < nextSlownessTick) {
			return;
		}

		double radius = EvteToConfig.farmerSlownessRadius;
		List<LivingEntity> nearbyHostiles = serverLevel.m_6443_(
				LivingEntity.class,
				villager.m_20191_().m_82400_(radius),
				entity -> isValidHostileTarget(villager, entity));
		if (nearbyHostiles.isEmpty()) {
			return;
		}

		int durationTicks = farmerSlownessDurationTicks(villager);
		boolean applied = false;
		for (LivingEntity hostile : nearbyHostiles) {
			// The |= keeps calling addEffect for every hostile instead of stopping at the first
			// success, as || would.
			applied |= hostile.m_147207_(new MobEffectInstance(
					MobEffects.f_19597_,
					durationTicks,
					0), villager);
		}

		if (applied) {
			KeeperVillagerData.setNextFarmerSlownessTick(
					villager,
					gameTime + farmerSlownessCooldownTicks(villager, serverLevel));
			// Broadcasts a level event at the farmer's block carrying the slowness potion's colour
			// as its data.
			serverLevel.m_46796_(2002, villager.m_20183_(), PotionUtils.m_43559_(Potions.f_43615_));
		}
	}

	/**
	 * Runs every tick outside trades for eight professions, refreshing health first and then
	 * trying the profession's ability, each one gated by its own timer. The toolsmith only gets
	 * the health refresh; the farmer, leatherworker and cartographer are absent because their
	 * abilities live in their combat handlers.
	 */
	private static void maybeUseProfessionUtility(Villager villager, ServerLevel serverLevel) {
		VillagerProfession profession = villager.m_7141_().m_35571_();

		if (profession == VillagerProfession.f_35599_) {
			ensureWeaponsmithStats(villager);
			maybeUseWeaponsmithStrength(villager, serverLevel);
		} else if (profession == VillagerProfession.f_35586_) {
			ensureArmorerStats(villager);
			maybeUseArmorerFireResistance(villager, serverLevel);
		} else if (profession == VillagerProfession.f_35598_) {
			ensureToolsmithStats(villager);
		} else if (profession == VillagerProfession.f_35591_) {
			ensureFishermanStats(villager);
			maybeUseFishermanHappiness(villager, serverLevel);
		} else if (profession == VillagerProfession.f_35595_) {
			ensureMasonStats(villager);
			maybeUseMasonWeakness(villager, serverLevel);
		} else if (profession == VillagerProfession.f_35592_) {
			ensureFletcherStats(villager);
			maybeUseFletcherSwiftness(villager, serverLevel);
		} else if (profession == VillagerProfession.f_35594_) {
			ensureLibrarianStats(villager);
			maybeUseLibrarianSelfHeal(villager, serverLevel);
		} else if (profession == VillagerProfession.f_35589_) {
			ensureClericStats(villager);
			maybeUseClericHeal(villager, serverLevel);
		}
	}

	/**
	 * Grants swiftness to the fletcher and friendly living villagers in a cube of
	 * fletcherSwiftnessRadius, but only while a hostile is within fletcherCombatRange; that check
	 * shares the cached search with the combat handler. The cooldown starts only if some ally
	 * accepted the effect.
	 */
	private static void maybeUseFletcherSwiftness(Villager villager, ServerLevel serverLevel) {
		long gameTime = serverLevel.m_46467_();
		long nextSwiftnessTick = KeeperVillagerData.getNextFletcherSwiftnessTick(villager);
		if (nextSwiftnessTick != 0L && gameTime < nextSwiftnessTick) {
			return;
		}
		if (findNearestHostile(villager, EvteToConfig.fletcherCombatRange).isEmpty()) {
			return;
		}

		double radius = EvteToConfig.fletcherSwiftnessRadius;
		// The caster is accepted through ally == villager, so it buffs itself alongside its
		// allies.
		List<Villager> nearbyAllies = serverLevel.m_6443_(
				Villager.class,
				villager.m_20191_().m_82400_(radius),
				ally -> ally.m_6084_()
						&& !ally.m_213877_()
						&& (ally == villager || KeeperTeams.areFriendly(villager, ally)));
		if (nearbyAllies.isEmpty()) {
			return;
		}

		int durationTicks = fletcherSwiftnessDurationTicks(villager);
		boolean applied = false;
		for (Villager ally : nearbyAllies) {
			applied |= ally.m_147207_(new MobEffectInstance(
					MobEffects.f_19596_,
					durationTicks,
					0), villager);
		}

		if (applied) {
			KeeperVillagerData.setNextFletcherSwiftnessTick(
					villager,
					gameTime + fletcherSwiftnessCooldownTicks(villager, serverLevel));
			serverLevel.m_46796_(2002, villager.m_20183_(), PotionUtils.m_43559_(Potions.f_43612_));
		}
	}

	/**
	 * Strength counterpart of the fletcher's swiftness: same gate on a hostile within the
	 * weaponsmith's combat range, same ally filter including itself, and its own level-reduced,
	 * randomised cooldown.
	 */
	private static void maybeUseWeaponsmithStrength(Villager villager, ServerLevel serverLevel) {
		long gameTime = serverLevel.m_46467_();
		long nextStrengthTick = KeeperVillagerData.getNextWeaponsmithStrengthTick(villager);
		if (nextStrengthTick != 0L && gameTime < nextStrengthTick) {
			return;
		}
		if (findNearestHostile(villager, EvteToConfig.weaponsmithCombatRange).isEmpty()) {
			return;
		}

		double radius = EvteToConfig.weaponsmithStrengthRadius;
		List<Villager> nearbyAllies = serverLevel.m_6443_(
				Villager.class,
				villager.m_20191_().m_82400_(radius),
				ally -> ally.m_6084_()
						&& !ally.m_213877_()
						&& (ally == villager || KeeperTeams.areFriendly(villager, ally)));
		if (nearbyAllies.isEmpty()) {
			return;
		}

		int durationTicks = weaponsmithStrengthDurationTicks(villager);
		boolean applied = false;
		for (Villager ally : nearbyAllies) {
			applied |= ally.m_147207_(new MobEffectInstance(
					MobEffects.f_19600_,
					durationTicks,
					0), villager);
		}

		if (applied) {
			KeeperVillagerData.setNextWeaponsmithStrengthTick(
					villager,
					gameTime + weaponsmithStrengthCooldownTicks(villager, serverLevel));
			serverLevel.m_46796_(2002, villager.m_20183_(), PotionUtils.m_43559_(Potions.f_43590_));
		}
	}

	/**
	 * Fire-resistance counterpart of the same pattern, gated on a hostile within the armorer's
	 * combat range and started on cooldown only when some ally accepted the effect.
	 */
	private static void maybeUseArmorerFireResistance(Villager villager, ServerLevel serverLevel) {
		long gameTime = serverLevel.m_46467_();
		long nextFireResistanceTick = KeeperVillagerData.getNextArmorerFireResistanceTick(villager);
		if (nextFireResistanceTick != 0L && gameTime < nextFireResistanceTick) {
			return;
		}
		if (findNearestHostile(villager, EvteToConfig.armorerCombatRange).isEmpty()) {
			return;
		}

		double radius = EvteToConfig.armorerFireResistanceRadius;
		List<Villager> nearbyAllies = serverLevel.m_6443_(
				Villager.class,
				villager.m_20191_().m_82400_(radius),
				ally -> ally.m_6084_()
						&& !ally.m_213877_()
						&& (ally == villager || KeeperTeams.areFriendly(villager, ally)));
		if (nearbyAllies.isEmpty()) {
			return;
		}

		int durationTicks = armorerFireResistanceDurationTicks(villager);
		boolean applied = false;
		for (Villager ally : nearbyAllies) {
			applied |= ally.m_147207_(new MobEffectInstance(
					MobEffects.f_19607_,
					durationTicks,
					0), villager);
		}

		if (applied) {
			KeeperVillagerData.setNextArmorerFireResistanceTick(
					villager,
					gameTime + armorerFireResistanceCooldownTicks(villager, serverLevel));
			serverLevel.m_46796_(2002, villager.m_20183_(), PotionUtils.m_43559_(Potions.f_43610_));
		}
	}

	/**
	 * Needs no hostile nearby: off cooldown, it gives the luck effect plus a level-scaled
	 * happiness bonus to each friendly villager nearby, itself included, whose happiness is below
	 * 100 and who does not already have that effect. An amount of zero or less turns the ability
	 * off before any scan. Once any ally qualifies, the cooldown is always set, since effect
	 * success is not tracked here.
	 */
	private static void maybeUseFishermanHappiness(Villager villager, ServerLevel serverLevel) {
		long gameTime = serverLevel.m_46467_();
		long nextHappinessTick = KeeperVillagerData.getNextFishermanHappinessTick(villager);
		if (nextHappinessTick != 0L && gameTime < nextHappinessTick) {
			return;
		}

		int moodAmount = fishermanHappinessAmount(villager);
		if (moodAmount <= 0) {
			return;
		}

		double radius = EvteToConfig.fishermanHappinessRadius;
		List<Villager> nearbyAllies = serverLevel.m_6443_(
				Villager.class,
				villager.m_20191_().m_82400_(radius),
				ally -> ally.m_6084_()
						&& !ally.m_213877_()
						&& KeeperVillagerData.getHappiness(ally) < 100
						&& !ally.m_21023_(MobEffects.f_19621_)
						&& (ally == villager || KeeperTeams.areFriendly(villager, ally)));
		if (nearbyAllies.isEmpty()) {
			return;
		}

		// Each ally also has its last happiness-drain tick set to now and its debug state sent
		// again, and gets five particles 0.35 above its head.
		for (Villager ally : nearbyAllies) {
			ally.m_147207_(new MobEffectInstance(
					MobEffects.f_19621_,
					fishermanLuckDurationTicks(),
					0), villager);
			KeeperVillagerData.addHappiness(ally, moodAmount);
			KeeperVillagerData.setLastHappinessDrainTick(ally, gameTime);
			KeeperMoodSystem.syncDebugState(ally);
			serverLevel.m_8767_(
					ParticleTypes.f_123748_,
					ally.m_20185_(),
					ally.m_20186_() + ally.m_20206_() + 0.35D,
					ally.m_20189_(),
					5,
					0.2D,
					0.15D,
					0.2D,
					0.03D);
		}

		KeeperVillagerData.setNextFishermanHappinessTick(
				villager,
				gameTime + fishermanHappinessCooldownTicks(villager, serverLevel));
		// The level event carries the fixed luck colour instead of a potion colour lookup.
		serverLevel.m_46796_(2002, villager.m_20183_(), LUCK_POTION_COLOR);
		serverLevel.m_6263_(
				null,
				villager.m_20185_(),
				villager.m_20186_(),
				villager.m_20189_(),
				SoundEvents.f_11940_,
				SoundSource.NEUTRAL,
				0.8F,
				1.2F);
	}

	/**
	 * Applies weakness to every valid hostile in a cube of masonWeaknessRadius, tried every tick
	 * from the utility pass whether or not the mason is fighting, with no line-of-sight or
	 * combat-range test. The cooldown starts only if an effect took.
	 */
	private static void maybeUseMasonWeakness(Villager villager, ServerLevel serverLevel) {
		long gameTime = serverLevel.m_46467_();
		long nextWeaknessTick = KeeperVillagerData.getNextMasonWeaknessTick(villager);
		if (nextWeaknessTick != 0L && gameTime < nextWeaknessTick) {
			return;
		}

		double radius = EvteToConfig.masonWeaknessRadius;
		List<LivingEntity> nearbyHostiles = serverLevel.m_6443_(
				LivingEntity.class,
				villager.m_20191_().m_82400_(radius),
				entity -> isValidHostileTarget(villager, entity));
		if (nearbyHostiles.isEmpty()) {
			return;
		}

		int durationTicks = masonWeaknessDurationTicks(villager);
		boolean applied = false;
		for (LivingEntity hostile : nearbyHostiles) {
			applied |= hostile.m_147207_(new MobEffectInstance(
					MobEffects.f_19613_,
					durationTicks,
					0), villager);
		}

		if (applied) {
			KeeperVillagerData.setNextMasonWeaknessTick(
					villager,
					gameTime + masonWeaknessCooldownTicks(villager, serverLevel));
			serverLevel.m_46796_(2002, villager.m_20183_(), PotionUtils.m_43559_(Potions.f_43593_));
		}
	}

	/**
	 * Poison splash used from the leatherworker's melee pass. Unlike the farmer's slowness, the
	 * cooldown and the visual are set as soon as any valid hostile is in the radius, even if no
	 * effect took; that case is only logged at debug level.
	 */
	private static void maybeUseLeatherworkerPoison(Villager villager, ServerLevel serverLevel) {
		long gameTime = serverLevel.m_46467_();
		long nextPoisonTick = KeeperVillagerData.getNextLeatherworkerPoisonTick(villager);
		if (nextPoisonTick != 0L && gameTime < nextPoisonTick) {
			return;
		}

		double radius = EvteToConfig.leatherworkerPoisonRadius;
		List<LivingEntity> nearbyHostiles = serverLevel.m_6443_(
				LivingEntity.class,
				villager.m_20191_().m_82400_(radius),
				entity -> isValidHostileTarget(villager, entity));
		if (nearbyHostiles.isEmpty()) {
			return;
		}

		int durationTicks = leatherworkerPoisonDurationTicks(villager);
		boolean applied = false;
		for (LivingEntity hostile : nearbyHostiles) {
			applied |= hostile.m_147207_(new MobEffectInstance(
					MobEffects.f_19614_,
					durationTicks,
					0), villager);
		}

		KeeperVillagerData.setNextLeatherworkerPoisonTick(
				villager,
				gameTime + leatherworkerPoisonCooldownTicks(villager, serverLevel));
		serverLevel.m_46796_(2002, villager.m_20183_(), PotionUtils.m_43559_(Potions.f_43584_));
		if (!applied) {
			EvteTo.LOGGER.debug(
					"Leatherworker poison splash at {} did not apply to {} target(s)",
					villager.m_20183_(),
					nearbyHostiles.size());
		}
	}

	/**
	 * Knocks every valid hostile in the radius away from the cartographer with a level-scaled
	 * strength. The cooldown has no random part and is floored at 20 ticks, and 24 particles and a
	 * quiet high-pitched sound mark each use.
	 */
	private static void maybeUseCartographerWindCharge(Villager villager, ServerLevel serverLevel) {
		long gameTime = serverLevel.m_46467_();
		long nextWindChargeTick = KeeperVillagerData.getNextCartographerWindChargeTick(villager);
		if (nextWindChargeTick != 0L && gameTime < nextWindChargeTick) {
			return;
		}

		double radius = EvteToConfig.cartographerWindChargeRadius;
		List<LivingEntity> nearbyHostiles = serverLevel.m_6443_(
				LivingEntity.class,
				villager.m_20191_().m_82400_(radius),
				entity -> isValidHostileTarget(villager, entity));
		if (nearbyHostiles.isEmpty()) {
			return;
		}

		double knockback = cartographerWindChargeKnockback(villager);
		for (LivingEntity hostile : nearbyHostiles) {
			hostile.m_147240_(
					knockback,
					villager.m_20185_() - hostile.m_20185_(),
					villager.m_20189_() - hostile.m_20189_());
			// Added after the knockback, so the 0.12 upward push builds on the velocity the
			// knockback has just set.
			hostile.m_20256_(hostile.m_20184_().m_82520_(0.0D, 0.12D, 0.0D));
		}

		KeeperVillagerData.setNextCartographerWindChargeTick(
				villager,
				gameTime + cartographerWindChargeCooldownTicks(villager));
		serverLevel.m_8767_(
				ParticleTypes.f_123759_,
				villager.m_20185_(),
				villager.m_20186_() + 0.6D,
				villager.m_20189_(),
				24,
				0.6D,
				0.25D,
				0.6D,
				0.08D);
		serverLevel.m_6263_(
				null,
				villager.m_20185_(),
				villager.m_20186_(),
				villager.m_20189_(),
				SoundEvents.f_11913_,
				SoundSource.NEUTRAL,
				0.35F,
				1.8F);
	}

	/**
	 * Heals the librarian itself by a level-scaled amount while it is below max health, then waits
	 * librarianSelfHealCooldownTicks, which neither shrinks with level nor has a random part. At
	 * full health the timer is neither read nor moved, so a first injury after a long gap is
	 * healed at once.
	 */
	private static void maybeUseLibrarianSelfHeal(Villager villager, ServerLevel serverLevel) {
		if (villager.m_21223_() >= villager.m_21233_()) {
			return;
		}

		long gameTime = serverLevel.m_46467_();
		long nextHealTick = KeeperVillagerData.getNextLibrarianHealTick(villager);
		if (nextHealTick != 0L && gameTime < nextHealTick) {
			return;
		}

		villager.m_5634_((float) librarianSelfHealAmount(villager));
		KeeperVillagerData.setNextLibrarianHealTick(
				villager,
				gameTime + EvteToConfig.librarianSelfHealCooldownTicks);
		serverLevel.m_46796_(2002, villager.m_20183_(), PotionUtils.m_43559_(Potions.f_43623_));
	}

	/**
	 * Heals up to three of the nearest injured, friendly, living villagers other than the cleric,
	 * each by the same level-scaled amount. With none found the next check waits
	 * clericHealCheckIntervalTicks, otherwise clericHealCooldownTicks, so an idle cleric rescans
	 * on its own interval rather than every tick.
	 */
	private static void maybeUseClericHeal(Villager villager, ServerLevel serverLevel) {
		long gameTime = serverLevel.m_46467_();
		long nextHealTick = KeeperVillagerData.getNextClericHealTick(villager);
		if (nextHealTick != 0L && gameTime < nextHealTick) {
			return;
		}

		// Sorting by squared distance before limit(3) keeps the three closest: with injured allies
		// at 2, 5, 6 and 9 blocks, the one at 9 is left out.
		List<Villager> injuredAllies = serverLevel.m_6443_(
						Villager.class,
						villager.m_20191_().m_82400_(EvteToConfig.clericHealRange),
						ally -> ally != villager
								&& ally.m_6084_()
								&& ally.m_21223_() < ally.m_21233_()
								&& KeeperTeams.areFriendly(villager, ally))
				.stream()
				.sorted(Comparator.comparingDouble(villager::m_20280_))
				.limit(3)
				.toList();

		if (injuredAllies.isEmpty()) {
			KeeperVillagerData.setNextClericHealTick(
					villager,
					gameTime + EvteToConfig.clericHealCheckIntervalTicks);
			return;
		}

		float healAmount = (float) clericHealAmount(villager);
		for (Villager ally : injuredAllies) {
			ally.m_5634_(healAmount);
			serverLevel.m_46796_(2002, ally.m_20183_(), PotionUtils.m_43559_(Potions.f_43623_));
		}

		KeeperVillagerData.setNextClericHealTick(
				villager,
				gameTime + EvteToConfig.clericHealCooldownTicks);
	}

	/**
	 * Level-scaled stats all follow base plus level bonus times per-level step; for example, a
	 * base of 4 with 1 per level at villager level 3 (bonus 2) gives 6.
	 */
	private static float farmerMeleeDamage(Villager villager) {
		return (float) (EvteToConfig.farmerMeleeDamage
				+ villagerLevelBonus(villager) * EvteToConfig.farmerMeleeDamagePerLevel);
	}

	private static double farmerMaxHealth(Villager villager) {
		return EvteToConfig.farmerMaxHealth
				+ villagerLevelBonus(villager) * EvteToConfig.farmerMaxHealthPerLevel;
	}

	/**
	 * Randomised cooldowns take the base, subtract the level reduction, add a random 0 to
	 * randomRange ticks inclusive, and never go under 20. Example: base 400, reduction 40 per
	 * level, level 3 and range 100 give 320 plus 0 to 100, so 320 to 420 ticks. A range of zero or
	 * less adds nothing.
	 */
	private static int farmerSlownessCooldownTicks(Villager villager, ServerLevel serverLevel) {
		int reducedCooldown = EvteToConfig.farmerSlownessCooldownTicks
				- villagerLevelBonus(villager) * EvteToConfig.farmerSlownessCooldownReductionPerLevelTicks;
		int randomRange = EvteToConfig.farmerSlownessCooldownRandomRangeTicks;
		int randomExtra = randomRange <= 0 ? 0 : serverLevel.f_46441_.m_188503_(randomRange + 1);
		return Math.max(20, reducedCooldown + randomExtra);
	}

	/**
	 * Effect durations are configured in seconds and multiplied by 20 ticks per second; for
	 * example, 5 seconds plus 2 per level at level 4 gives 11 seconds, or 220 ticks.
	 */
	private static int farmerSlownessDurationTicks(Villager villager) {
		int durationSeconds = EvteToConfig.farmerSlownessBaseDurationSeconds
				+ villagerLevelBonus(villager) * EvteToConfig.farmerSlownessDurationPerLevelSeconds;
		return durationSeconds * 20;
	}

	private static int fletcherSwiftnessCooldownTicks(Villager villager, ServerLevel serverLevel) {
		int reducedCooldown = EvteToConfig.fletcherSwiftnessCooldownTicks
				- villagerLevelBonus(villager) * EvteToConfig.fletcherSwiftnessCooldownReductionPerLevelTicks;
		int randomRange = EvteToConfig.fletcherSwiftnessCooldownRandomRangeTicks;
		int randomExtra = randomRange <= 0 ? 0 : serverLevel.f_46441_.m_188503_(randomRange + 1);
		return Math.max(20, reducedCooldown + randomExtra);
	}

	private static int fletcherSwiftnessDurationTicks(Villager villager) {
		int durationSeconds = EvteToConfig.fletcherSwiftnessBaseDurationSeconds
				+ villagerLevelBonus(villager) * EvteToConfig.fletcherSwiftnessDurationPerLevelSeconds;
		return durationSeconds * 20;
	}

	private static int weaponsmithStrengthCooldownTicks(Villager villager, ServerLevel serverLevel) {
		int reducedCooldown = EvteToConfig.weaponsmithStrengthCooldownTicks
				- villagerLevelBonus(villager) * EvteToConfig.weaponsmithStrengthCooldownReductionPerLevelTicks;
		int randomRange = EvteToConfig.weaponsmithStrengthCooldownRandomRangeTicks;
		int randomExtra = randomRange <= 0 ? 0 : serverLevel.f_46441_.m_188503_(randomRange + 1);
		return Math.max(20, reducedCooldown + randomExtra);
	}

	private static int weaponsmithStrengthDurationTicks(Villager villager) {
		int durationSeconds = EvteToConfig.weaponsmithStrengthBaseDurationSeconds
				+ villagerLevelBonus(villager) * EvteToConfig.weaponsmithStrengthDurationPerLevelSeconds;
		return durationSeconds * 20;
	}

	private static int armorerFireResistanceCooldownTicks(Villager villager, ServerLevel serverLevel) {
		int reducedCooldown = EvteToConfig.armorerFireResistanceCooldownTicks
				- villagerLevelBonus(villager) * EvteToConfig.armorerFireResistanceCooldownReductionPerLevelTicks;
		int randomRange = EvteToConfig.armorerFireResistanceCooldownRandomRangeTicks;
		int randomExtra = randomRange <= 0 ? 0 : serverLevel.f_46441_.m_188503_(randomRange + 1);
		return Math.max(20, reducedCooldown + randomExtra);
	}

	private static int armorerFireResistanceDurationTicks(Villager villager) {
		int durationSeconds = EvteToConfig.armorerFireResistanceBaseDurationSeconds
				+ villagerLevelBonus(villager) * EvteToConfig.armorerFireResistanceDurationPerLevelSeconds;
		return durationSeconds * 20;
	}

	private static float fletcherArrowDamage(Villager villager) {
		return (float) (EvteToConfig.fletcherArrowDamage
				+ villagerLevelBonus(villager) * EvteToConfig.fletcherArrowDamagePerLevel);
	}

	private static float weaponsmithMeleeDamage(Villager villager) {
		return (float) (EvteToConfig.weaponsmithMeleeDamage
				+ villagerLevelBonus(villager) * EvteToConfig.weaponsmithMeleeDamagePerLevel);
	}

	private static double weaponsmithMaxHealth(Villager villager) {
		return EvteToConfig.weaponsmithMaxHealth
				+ villagerLevelBonus(villager) * EvteToConfig.weaponsmithMaxHealthPerLevel;
	}

	private static float armorerBashDamage(Villager villager) {
		return (float) (EvteToConfig.armorerBashDamage
				+ villagerLevelBonus(villager) * EvteToConfig.armorerBashDamagePerLevel);
	}

	private static double armorerBashKnockback(Villager villager) {
		return EvteToConfig.armorerBashKnockback
				+ villagerLevelBonus(villager) * EvteToConfig.armorerBashKnockbackPerLevel;
	}

	private static double armorerMaxHealth(Villager villager) {
		return EvteToConfig.armorerMaxHealth
				+ villagerLevelBonus(villager) * EvteToConfig.armorerMaxHealthPerLevel;
	}

	private static float fishermanTridentDamage(Villager villager) {
		return (float) (EvteToConfig.fishermanTridentDamage
				+ villagerLevelBonus(villager) * EvteToConfig.fishermanTridentDamagePerLevel);
	}

	private static double fishermanMaxHealth(Villager villager) {
		return EvteToConfig.fishermanMaxHealth
				+ villagerLevelBonus(villager) * EvteToConfig.fishermanMaxHealthPerLevel;
	}

	private static double masonMaxHealth(Villager villager) {
		return EvteToConfig.masonMaxHealth
				+ villagerLevelBonus(villager) * EvteToConfig.masonMaxHealthPerLevel;
	}

	private static float leatherworkerMeleeDamage(Villager villager) {
		return (float) (EvteToConfig.leatherworkerMeleeDamage
				+ villagerLevelBonus(villager) * EvteToConfig.leatherworkerMeleeDamagePerLevel);
	}

	private static double leatherworkerMaxHealth(Villager villager) {
		return EvteToConfig.leatherworkerMaxHealth
				+ villagerLevelBonus(villager) * EvteToConfig.leatherworkerMaxHealthPerLevel;
	}

	private static int leatherworkerWitherDurationTicks(Villager villager) {
		int durationSeconds = EvteToConfig.leatherworkerWitherBaseDurationSeconds
				+ villagerLevelBonus(villager) * EvteToConfig.leatherworkerWitherDurationPerLevelSeconds;
		return durationSeconds * 20;
	}

	private static float cartographerArrowDamage(Villager villager) {
		return (float) (EvteToConfig.cartographerArrowDamage
				+ villagerLevelBonus(villager) * EvteToConfig.cartographerArrowDamagePerLevel);
	}

	private static double cartographerMaxHealth(Villager villager) {
		return EvteToConfig.cartographerMaxHealth
				+ villagerLevelBonus(villager) * EvteToConfig.cartographerMaxHealthPerLevel;
	}

	private static double cartographerWindChargeKnockback(Villager villager) {
		return EvteToConfig.cartographerWindChargeKnockback
				+ villagerLevelBonus(villager) * EvteToConfig.cartographerWindChargeKnockbackPerLevel;
	}

	/**
	 * Returned as an int; a result of zero or less switches the fisherman's happiness ability off.
	 */
	private static int fishermanHappinessAmount(Villager villager) {
		return EvteToConfig.fishermanHappinessAmount
				+ villagerLevelBonus(villager) * EvteToConfig.fishermanHappinessAmountPerLevel;
	}

	/**
	 * Fixed length with no level scaling, unlike the other effect durations.
	 */
	private static int fishermanLuckDurationTicks() {
		return EvteToConfig.fishermanLuckDurationSeconds * 20;
	}

	private static double fletcherMaxHealth(Villager villager) {
		return EvteToConfig.fletcherMaxHealth
				+ villagerLevelBonus(villager) * EvteToConfig.fletcherMaxHealthPerLevel;
	}

	private static double librarianMaxHealth(Villager villager) {
		return EvteToConfig.librarianMaxHealth
				+ villagerLevelBonus(villager) * EvteToConfig.librarianMaxHealthPerLevel;
	}

	private static double librarianSelfHealAmount(Villager villager) {
		return EvteToConfig.librarianSelfHealAmount
				+ villagerLevelBonus(villager) * EvteToConfig.librarianSelfHealAmountPerLevel;
	}

	private static float clericSpitDamage(Villager villager) {
		return (float) (EvteToConfig.clericSpitDamage
				+ villagerLevelBonus(villager) * EvteToConfig.clericSpitDamagePerLevel);
	}

	private static double clericHealAmount(Villager villager) {
		return EvteToConfig.clericHealAmount
				+ villagerLevelBonus(villager) * EvteToConfig.clericHealAmountPerLevel;
	}

	private static double clericMaxHealth(Villager villager) {
		return EvteToConfig.clericMaxHealth
				+ villagerLevelBonus(villager) * EvteToConfig.clericMaxHealthPerLevel;
	}

	/**
	 * Projectile cooldowns subtract the level reduction with no random part and have a floor per
	 * profession: 10 for the fletcher, librarian and fisherman, 5 for the cartographer and cleric,
	 * 20 for the toolsmith, mason and wind charge. Example: 40 minus 4 bonus levels times 8 gives
	 * 8, raised to 10.
	 */
	private static int fletcherAttackCooldownTicks(Villager villager) {
		return Math.max(10, EvteToConfig.fletcherAttackCooldownTicks
				- villagerLevelBonus(villager) * EvteToConfig.fletcherAttackCooldownReductionPerLevelTicks);
	}

	private static int cartographerAttackCooldownTicks(Villager villager) {
		return Math.max(5, EvteToConfig.cartographerAttackCooldownTicks
				- villagerLevelBonus(villager) * EvteToConfig.cartographerAttackCooldownReductionPerLevelTicks);
	}

	private static int librarianFireballCooldownTicks(Villager villager) {
		return Math.max(10, EvteToConfig.librarianFireballCooldownTicks
				- villagerLevelBonus(villager) * EvteToConfig.librarianFireballCooldownReductionPerLevelTicks);
	}

	private static int clericSpitCooldownTicks(Villager villager) {
		return Math.max(5, EvteToConfig.clericSpitCooldownTicks
				- villagerLevelBonus(villager) * EvteToConfig.clericSpitCooldownReductionPerLevelTicks);
	}

	private static int toolsmithBulletCooldownTicks(Villager villager) {
		return Math.max(20, EvteToConfig.toolsmithBulletCooldownTicks
				- villagerLevelBonus(villager) * EvteToConfig.toolsmithBulletCooldownReductionPerLevelTicks);
	}

	private static int fishermanTridentCooldownTicks(Villager villager) {
		return Math.max(10, EvteToConfig.fishermanTridentCooldownTicks
				- villagerLevelBonus(villager) * EvteToConfig.fishermanTridentCooldownReductionPerLevelTicks);
	}

	private static int fishermanHappinessCooldownTicks(Villager villager, ServerLevel serverLevel) {
		int reducedCooldown = EvteToConfig.fishermanHappinessCooldownTicks
				- villagerLevelBonus(villager) * EvteToConfig.fishermanHappinessCooldownReductionPerLevelTicks;
		int randomRange = EvteToConfig.fishermanHappinessCooldownRandomRangeTicks;
		int randomExtra = randomRange <= 0 ? 0 : serverLevel.f_46441_.m_188503_(randomRange + 1);
		return Math.max(20, reducedCooldown + randomExtra);
	}

	private static int cartographerWindChargeCooldownTicks(Villager villager) {
		return Math.max(20, EvteToConfig.cartographerWindChargeCooldownTicks
				- villagerLevelBonus(villager) * EvteToConfig.cartographerWindChargeCooldownReductionPerLevelTicks);
	}

	private static int masonTntCooldownTicks(Villager villager) {
		return Math.max(20, EvteToConfig.masonTntCooldownTicks
				- villagerLevelBonus(villager) * EvteToConfig.masonTntCooldownReductionPerLevelTicks);
	}

	private static int masonWeaknessCooldownTicks(Villager villager, ServerLevel serverLevel) {
		int reducedCooldown = EvteToConfig.masonWeaknessCooldownTicks
				- villagerLevelBonus(villager) * EvteToConfig.masonWeaknessCooldownReductionPerLevelTicks;
		int randomRange = EvteToConfig.masonWeaknessCooldownRandomRangeTicks;
		int randomExtra = randomRange <= 0 ? 0 : serverLevel.f_46441_.m_188503_(randomRange + 1);
		return Math.max(20, reducedCooldown + randomExtra);
	}

	private static int masonWeaknessDurationTicks(Villager villager) {
		int durationSeconds = EvteToConfig.masonWeaknessBaseDurationSeconds
				+ villagerLevelBonus(villager) * EvteToConfig.masonWeaknessDurationPerLevelSeconds;
		return durationSeconds * 20;
	}

	private static int leatherworkerPoisonCooldownTicks(Villager villager, ServerLevel serverLevel) {
		int reducedCooldown = EvteToConfig.leatherworkerPoisonCooldownTicks
				- villagerLevelBonus(villager) * EvteToConfig.leatherworkerPoisonCooldownReductionPerLevelTicks;
		int randomRange = EvteToConfig.leatherworkerPoisonCooldownRandomRangeTicks;
		int randomExtra = randomRange <= 0 ? 0 : serverLevel.f_46441_.m_188503_(randomRange + 1);
		return Math.max(20, reducedCooldown + randomExtra);
	}

	private static int leatherworkerPoisonDurationTicks(Villager villager) {
		int durationSeconds = EvteToConfig.leatherworkerPoisonBaseDurationSeconds
				+ villagerLevelBonus(villager) * EvteToConfig.leatherworkerPoisonDurationPerLevelSeconds;
		return durationSeconds * 20;
	}

	private static double toolsmithMaxHealth(Villager villager) {
		return EvteToConfig.toolsmithMaxHealth
				+ villagerLevelBonus(villager) * EvteToConfig.toolsmithMaxHealthPerLevel;
	}

	/**
	 * Levels above the first: level 1 gives 0 and level 5 gives 4, and any level below 1 also
	 * gives 0.
	 */
	private static int villagerLevelBonus(Villager villager) {
		return Math.max(0, villager.m_7141_().m_35576_() - 1);
	}

	/**
	 * With a stay post set, walks back at STAY_SPEED once farther than 3 blocks from the post's
	 * block centre and stops inside 1.5. It returns true whenever a post exists, even while idle
	 * at it, so handleFollowOrder never runs for a villager that has a post.
	 */
	private static boolean handleStayOrder(Villager villager) {
		Optional<BlockPos> stayPos = KeeperVillagerData.getStayPos(villager);
		if (stayPos.isEmpty()) {
			return false;
		}

		BlockPos targetPos = stayPos.get();
		double distanceToPost = villager.m_20275_(
				targetPos.m_123341_() + 0.5D,
				targetPos.m_123342_(),
				targetPos.m_123343_() + 0.5D);

		if (distanceToPost > START_RETURN_TO_POST_DISTANCE_SQUARED) {
			villager.m_21573_().m_26519_(
					targetPos.m_123341_() + 0.5D,
					targetPos.m_123342_(),
					targetPos.m_123343_() + 0.5D,
					STAY_SPEED);
		} else if (distanceToPost < STOP_RETURN_TO_POST_DISTANCE_SQUARED) {
			villager.m_21573_().m_26573_();
		}
		return true;
	}
}
