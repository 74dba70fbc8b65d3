/*
 * Keeps, for each level, a set of marker blocks that act as villager spawn portals, and binds
 * team-owned job blocks and beds to the villagers spawned from them. Runtime marker state lives in
 * a static map keyed by the level's ResourceKey. It is rebuilt by scanning around players. Team
 * ownership of jobs, beds and villagers lives in KeeperPortalSavedData. tickSpawning runs link
 * maintenance on a cooldown. For each due marker it picks a profession, weighted by the open job
 * slots of the team claimed by the torch above the marker, then spawns and binds a villager. Link
 * maintenance drops stale entries, fills empty assignments, writes them into villager memories and
 * sends debug text.
 */
package com.evteto.portal;

import com.evteto.EvteTo;
import com.evteto.EvteToConfig;
import com.evteto.core.team.KeeperTeams;
import com.evteto.network.ModNetworking;
import com.evteto.registry.ModBlocks;
import com.evteto.villager.KeeperProfession;
import com.evteto.villager.KeeperVillagerData;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * Every member is static, and the private constructor stops instances from being made.
 */
public final class KeeperPortalTracker {
	/**
	 * Holds one PortalRuntime per level key. state() creates each one on first use, and reset()
	 * discards it.
	 */
	private static final Map<ResourceKey<Level>, PortalRuntime> STATES = new HashMap<>();
	/**
	 * This is the minimum game-time gap between periodic maintenance runs. With 40, a run at tick
	 * 100 blocks the next one until tick 140.
	 */
	private static final int LINK_MAINTENANCE_TICKS = 40;

	private KeeperPortalTracker() {
	}

	/**
	 * Only the in-memory runtime is dropped; saved ownership data is untouched. The next state()
	 * call starts with no markers and with rebuiltFromLoadedWorld false.
	 */
	public static void reset(ServerLevel level) {
		STATES.remove(level.m_46472_());
	}

	/**
	 * The team argument only affects job blocks and beds, because markers take their team from the
	 * torch above them.
	 */
	public static void addBlock(ServerLevel level, BlockPos pos, BlockState state) {
		addBlock(level, pos, state, "Green");
	}

	/**
	 * The block is checked as a marker, then as a job block, then as a bed, and the first match
	 * returns.
	 */
	public static void addBlock(ServerLevel level, BlockPos pos, BlockState state, String team) {
		PortalRuntime runtime = state(level);
		if (state.m_60713_(Blocks.f_50701_)) {
			BlockPos markerPos = pos.m_7949_();
			runtime.portalMarkers.add(markerPos);
			// putIfAbsent keeps an existing schedule when a tracked marker is added again. A new
			// marker placed at tick 1000 with an interval of 200 first becomes due at 1200.
			runtime.nextPortalSpawnTick.putIfAbsent(markerPos, level.m_46467_() + EvteToConfig.portalSpawnIntervalTicks);
			sendPortalDebug(level, runtime, markerPos, portalClaimTeam(level, pos).orElse("Green"), Map.of(), "marker tracked", "-");
			return;
		}

		Optional<KeeperProfession> profession = KeeperProfession.fromJobBlock(state);
		if (profession.isPresent()) {
			// The job is only recorded here, and an owner is linked later by linkAssignments.
			KeeperPortalSavedData.get(level).addJob(team, profession.get(), pos);
			sendJobBlockDebug(level, pos.m_7949_());
			return;
		}

		if (isBed(state)) {
			KeeperPortalSavedData.get(level).addBed(team, pos);
			sendBedDebug(level, pos.m_7949_());
		}
	}

	/**
	 * Marker state is removed for the exact position given. If saved data held a job or bed there,
	 * an empty debug text is sent for that position.
	 */
	public static void removeBlock(ServerLevel level, BlockPos pos) {
		PortalRuntime runtime = state(level);
		runtime.portalMarkers.remove(pos);
		runtime.nextPortalSpawnTick.remove(pos);
		if (KeeperPortalSavedData.get(level).removeBlock(pos)) {
			ModNetworking.sendPortalDebug(level, pos, "");
		}
	}

	/**
	 * Only villagers that carry a portal-spawned profession are recorded, under their team or
	 * Green. They get the first free bed, and their memories are synced at once. This method does
	 * not pick a job itself.
	 */
	public static void registerPortalVillager(ServerLevel level, Villager villager) {
		Optional<KeeperProfession> profession = KeeperVillagerData.getPortalSpawnedProfession(villager);
		if (profession.isEmpty()) {
			return;
		}

		String team = KeeperTeams.getTeam(villager).orElse("Green");
		KeeperPortalSavedData data = KeeperPortalSavedData.get(level);
		data.addVillager(team, villager.m_20148_(), profession.get());
		assignFirstAvailableBed(data, team, villager.m_20148_());
		syncSingleVillagerMemory(level, villager, data);
	}

	/**
	 * The three memories that syncSingleVillagerMemory writes are cleared, so the villager stops
	 * pointing at blocks it no longer owns.
	 */
	public static void unregisterPortalVillager(ServerLevel level, Villager villager) {
		if (!KeeperVillagerData.isPortalSpawnedKeeperVillager(villager)) {
			return;
		}

		KeeperPortalSavedData.get(level).removeVillager(villager.m_20148_());
		villager.m_6274_().m_21936_(MemoryModuleType.f_26361_);
		villager.m_6274_().m_21936_(MemoryModuleType.f_26360_);
		villager.m_6274_().m_21936_(MemoryModuleType.f_26359_);
	}

	/**
	 * Ownership is cleared in saved data, and then each portal-spawned villager in the loaded
	 * entities that passes both entity checks is registered again. Maintenance then re-links jobs.
	 * Last, the runtime is invalidated so markers are found again by the next rebuildIfNeeded. The
	 * result pairs the counts cleared with the number re-registered.
	 */
	public static JobMapResetResult resetJobMap(ServerLevel level) {
		PortalRuntime runtime = state(level);
		KeeperPortalSavedData.ResetSummary resetSummary = KeeperPortalSavedData.get(level).resetVillagerAssignments();
		int reRegisteredVillagers = 0;

		for (Entity entity : level.m_8583_()) {
			if (entity instanceof Villager villager && villager.m_6084_() && !villager.m_213877_() && KeeperVillagerData.isPortalSpawnedKeeperVillager(villager)) {
				registerPortalVillager(level, villager);
				reRegisteredVillagers++;
			}
		}

		// Maintenance has to run before the invalidation, because the invalidation empties the
		// marker set that maintenance reports debug text for.
		runLinkMaintenance(level, runtime);
		invalidateRuntimeForWorldRescan(runtime);
		return new JobMapResetResult(resetSummary.villagers(), resetSummary.jobOwners(), resetSummary.bedOwners(), reRegisteredVillagers);
	}

	/**
	 * Setting both timestamps to Long.MIN_VALUE makes the fallback scan and the maintenance
	 * cooldown treat their next call as due at once.
	 */
	private static void invalidateRuntimeForWorldRescan(PortalRuntime runtime) {
		runtime.portalMarkers.clear();
		runtime.nextPortalSpawnTick.clear();
		runtime.rebuiltFromLoadedWorld = false;
		runtime.lastFallbackScanTick = Long.MIN_VALUE;
		runtime.lastLinkMaintenanceTick = Long.MIN_VALUE;
	}

	/**
	 * The rebuild runs once per runtime. It waits while the player list is empty, because the scan
	 * is centred on players and would otherwise find nothing yet still set the flag.
	 */
	public static void rebuildIfNeeded(ServerLevel level) {
		PortalRuntime runtime = state(level);
		if (!runtime.rebuiltFromLoadedWorld && !level.m_6907_().isEmpty()) {
			scanLoadedContext(level, runtime);
			runLinkMaintenance(level, runtime);
			runtime.rebuiltFromLoadedWorld = true;
			EvteTo.LOGGER.info("Rebuilt EvteTo portal runtime in {}: {} marker(s)", level.m_46472_().m_135782_(), runtime.portalMarkers.size());
		}
	}

	public static void tickSpawning(ServerLevel level) {
		PortalRuntime runtime = state(level);
		// This throttled maintenance runs even when no markers are known, so ownership keeps being
		// checked.
		runLinkMaintenanceIfDue(level, runtime);
		if (runtime.portalMarkers.isEmpty()) {
			return;
		}

		long gameTime = level.m_46467_();
		// A copy is iterated, because link maintenance below can drop markers from the set.
		Iterator<BlockPos> markerIterator = new ArrayList<>(runtime.portalMarkers).iterator();
		while (markerIterator.hasNext()) {
			BlockPos markerPos = markerIterator.next();
			// A position whose block is no longer a marker is dropped, along with its schedule.
			if (!isValidPortalMarker(level, markerPos)) {
				runtime.portalMarkers.remove(markerPos);
				runtime.nextPortalSpawnTick.remove(markerPos);
				continue;
			}

			Long nextSpawnTick = runtime.nextPortalSpawnTick.get(markerPos);
			// A marker found by a scan has no schedule yet. It gets one full interval of delay
			// instead of spawning on the tick it is first seen.
			if (nextSpawnTick == null) {
				runtime.nextPortalSpawnTick.put(markerPos, gameTime + EvteToConfig.portalSpawnIntervalTicks);
				continue;
			}

			if (gameTime < nextSpawnTick) {
				continue;
			}

			// The marker is rescheduled before the attempt, so a blocked or unclaimed attempt also
			// waits a full interval.
			runtime.nextPortalSpawnTick.put(markerPos, gameTime + EvteToConfig.portalSpawnIntervalTicks);
			// Maintenance is forced so the open-slot counts are current. Recording the tick also
			// pushes back the next periodic run.
			runLinkMaintenance(level, runtime);
			runtime.lastLinkMaintenanceTick = gameTime;

			Optional<String> claimTeam = portalClaimTeam(level, markerPos);
			if (claimTeam.isEmpty()) {
				sendPortalDebug(level, runtime, markerPos, "Green", Map.of(), "unclaimed: add torch", "-");
				continue;
			}

			String team = claimTeam.get();
			KeeperPortalSavedData data = KeeperPortalSavedData.get(level);
			int villagerLimit = EvteToConfig.portalVillagerLimitPerTeam;
			int currentVillagers = data.team(team).villagers().size();
			// A limit of zero or below means there is no cap. With a limit of 5 and 5 villagers
			// already, nothing spawns.
			if (villagerLimit > 0 && currentVillagers >= villagerLimit) {
				sendPortalDebug(level, runtime, markerPos, team, Map.of(), "team cap " + currentVillagers + "/" + villagerLimit, "-");
				continue;
			}

			Map<KeeperProfession, Integer> spawnPool = data.unownedJobCounts(team);
			String result = "no open job slots";
			String jobBlockText = "-";
			if (totalSlots(spawnPool) > 0) {
				KeeperProfession profession = chooseProfession(level, spawnPool);
				// The first unowned job of the chosen profession becomes the new villager's job in
				// spawnVillager.
				Optional<KeeperPortalSavedData.JobEntry> jobEntry = data.unownedJobs(team, profession).stream().findFirst();
				if (jobEntry.isEmpty()) {
					result = "no vacant " + profession.id() + " job";
				} else if (spawnVillager(level, markerPos, jobEntry.get(), team, profession, data)) {
					jobBlockText = posText(jobEntry.get().pos());
					result = "spawned " + profession.id();
					// Players are told only when this spawn brings the team up to the cap. For
					// example, with a limit of 5 the message goes out when the count reaches 5.
					if (villagerLimit > 0 && data.team(team).villagers().size() >= villagerLimit) {
						notifyVillagerCapReached(level, team);
					}
				} else {
					result = "spawn blocked " + profession.id();
				}
			}
			sendPortalDebug(level, runtime, markerPos, team, spawnPool, result, jobBlockText);
		}
	}

	/**
	 * Markers are validated first. If none remain, a cooldown-limited scan around fromPos is
	 * tried. The result is the marker with the smallest m_123331_ value relative to fromPos, or
	 * empty if there is none.
	 */
	public static Optional<BlockPos> findNearestPortalMarker(ServerLevel level, BlockPos fromPos) {
		PortalRuntime runtime = state(level);
		validatePortalMarkers(level, runtime);
		if (runtime.portalMarkers.isEmpty()) {
			maybeFallbackScanAround(level, fromPos, runtime);
			validatePortalMarkers(level, runtime);
		}

		return runtime.portalMarkers.stream()
			.filter(pos -> isValidPortalMarker(level, pos))
			.min((first, second) -> Double.compare(first.m_123331_(fromPos), second.m_123331_(fromPos)));
	}

	/**
	 * A villager that was not portal-spawned is judged by its own f_26359_ memory. A portal
	 * villager is judged only by the bed recorded in saved data.
	 */
	public static boolean hasAssignedBed(ServerLevel level, Villager villager) {
		if (!KeeperVillagerData.isPortalSpawnedKeeperVillager(villager)) {
			return villager.m_6274_().m_21952_(MemoryModuleType.f_26359_).isPresent();
		}
		return KeeperPortalSavedData.get(level).assignedBed(villager.m_20148_()).isPresent();
	}

	/**
	 * A portal villager counts as having a job only if the recorded job's profession equals its
	 * marked profession. A mismatch returns false.
	 */
	public static boolean hasAssignedJob(ServerLevel level, Villager villager) {
		if (!KeeperVillagerData.isPortalSpawnedKeeperVillager(villager)) {
			return hasValidVanillaJobSite(level, villager);
		}

		Optional<KeeperProfession> profession = KeeperVillagerData.getPortalSpawnedProfession(villager);
		Optional<KeeperPortalSavedData.JobEntry> job = KeeperPortalSavedData.get(level).assignedJob(villager.m_20148_());
		return profession.isPresent() && job.map(entry -> entry.profession() == profession.get()).orElse(false);
	}

	/**
	 * The bed recorded in saved data comes first, then the f_26359_ memory, and then "-". Outside
	 * a ServerLevel the answer is also "-".
	 */
	public static String assignedBedText(Villager villager) {
		if (villager.m_9236_() instanceof ServerLevel level) {
			return KeeperPortalSavedData.get(level).assignedBed(villager.m_20148_())
				.map(entry -> posText(entry.pos()))
				.orElseGet(() -> villager.m_6274_().m_21952_(MemoryModuleType.f_26359_)
					.map(globalPos -> posText(globalPos.m_122646_()))
					.orElse("-"));
		}
		return "-";
	}

	/**
	 * This mirrors assignedBedText but uses the recorded job and the f_26360_ memory.
	 */
	public static String assignedJobText(Villager villager) {
		if (villager.m_9236_() instanceof ServerLevel level) {
			return KeeperPortalSavedData.get(level).assignedJob(villager.m_20148_())
				.map(entry -> posText(entry.pos()))
				.orElseGet(() -> villager.m_6274_().m_21952_(MemoryModuleType.f_26360_)
					.map(globalPos -> posText(globalPos.m_122646_()))
					.orElse("-"));
		}
		return "-";
	}

	/**
	 * A full scan around players and a maintenance run happen before the report is built, so the
	 * text reflects the current world state. Each team line reads like "Team Blue V:2 J:3 OpenJ:1
	 * B:2 OpenB:0" and is followed by one line per job, bed and villager.
	 */
	public static String portalAuditText(ServerLevel level, BlockPos markerPos) {
		PortalRuntime runtime = state(level);
		scanLoadedContext(level, runtime);
		runLinkMaintenance(level, runtime);
		KeeperPortalSavedData data = KeeperPortalSavedData.get(level);
		String claimTeam = portalClaimTeam(level, markerPos).orElse("-");
		StringBuilder details = new StringBuilder();
		details.append("Portal ").append(posText(markerPos)).append(" Claim:").append(claimTeam).append("\n");

		// A new list is sorted, so the order held by the saved data is left alone. Teams other
		// than the claiming one sort alphabetically by name.
		List<KeeperPortalSavedData.TeamSection> sections = new ArrayList<>(data.teamSections());
		// The claiming team is listed first
		sections.sort(Comparator.comparing(section -> section.team().equals(claimTeam) ? "" : section.team()));
		for (KeeperPortalSavedData.TeamSection section : sections) {
			details.append("Team ").append(section.team())
				.append(" V:").append(section.villagers().size())
				.append(" J:").append(section.jobs().size())
				.append(" OpenJ:").append(section.unownedJobCount())
				.append(" B:").append(section.beds().size())
				.append(" OpenB:").append(section.unownedBedCount())
				.append("\n");
			for (KeeperPortalSavedData.JobEntry job : section.sortedJobs()) {
				details.append("- J ").append(job.profession().id())
					.append(" ").append(posText(job.pos()))
					.append(" V:").append(shortId(job.owner()))
					.append("\n");
			}
			for (KeeperPortalSavedData.BedEntry bed : section.sortedBeds()) {
				details.append("- B ").append(posText(bed.pos()))
					.append(" V:").append(shortId(bed.owner()))
					.append("\n");
			}
			for (KeeperPortalSavedData.VillagerEntry villager : section.sortedVillagers()) {
				// A villager that is not loaded is still listed, with Pos shown as "-".
				Entity entity = level.m_8791_(villager.id());
				details.append("- V ").append(shortId(villager.id()))
					.append(" ").append(villager.profession().id())
					.append(" Pos:").append(entity == null ? "-" : posText(entity.m_20183_()))
					.append("\n");
			}
		}
		return details.toString();
	}

	/**
	 * Suppose the last run was at tick 100. A call at tick 139 is skipped, and a call at tick 140
	 * runs.
	 */
	private static void runLinkMaintenanceIfDue(ServerLevel level, PortalRuntime runtime) {
		long gameTime = level.m_46467_();
		if (runtime.lastLinkMaintenanceTick != Long.MIN_VALUE && gameTime - runtime.lastLinkMaintenanceTick < LINK_MAINTENANCE_TICKS) {
			return;
		}

		runtime.lastLinkMaintenanceTick = gameTime;
		runLinkMaintenance(level, runtime);
	}

	/**
	 * Stale blocks are removed before linking so no villager gets linked to a block that is gone.
	 * Linking comes before the memory sync so the memories reflect the new assignments. Debug
	 * output comes last.
	 */
	private static void runLinkMaintenance(ServerLevel level, PortalRuntime runtime) {
		KeeperPortalSavedData data = KeeperPortalSavedData.get(level);
		validateKnownEntries(level, runtime, data);
		linkAssignments(level, data);
		syncBrainMemories(level, data);
		sendBlockDebugForAll(level, data);
		for (BlockPos markerPos : runtime.portalMarkers) {
			if (isValidPortalMarker(level, markerPos)) {
				String team = portalClaimTeam(level, markerPos).orElse("Green");
				sendPortalDebug(level, runtime, markerPos, team, data.unownedJobCounts(team), "maintenance", "-");
			}
		}
	}

	/**
	 * Every player gets its own block scan and villager scan. Overlapping areas are scanned more
	 * than once, and the marker set ignores repeats.
	 */
	private static void scanLoadedContext(ServerLevel level, PortalRuntime runtime) {
		if (level.m_6907_().isEmpty()) {
			return;
		}

		for (Player player : level.m_6907_()) {
			scanBlocksAround(level, player.m_20183_(), EvteToConfig.portalRebuildHorizontalRange, EvteToConfig.portalRebuildVerticalRange, runtime);
			scanPortalSpawnedVillagersAroundPlayer(level, player);
		}
	}

	/**
	 * The fallback scan is limited by its own cooldown, which is independent of the rebuild
	 * ranges.
	 */
	private static void maybeFallbackScanAround(ServerLevel level, BlockPos center, PortalRuntime runtime) {
		long gameTime = level.m_46467_();
		if (runtime.lastFallbackScanTick != Long.MIN_VALUE && gameTime - runtime.lastFallbackScanTick < EvteToConfig.portalFallbackScanCooldownTicks) {
			return;
		}

		runtime.lastFallbackScanTick = gameTime;
		scanBlocksAround(level, center, EvteToConfig.portalFallbackScanHorizontalRange, EvteToConfig.portalFallbackScanVerticalRange, runtime);
	}

	/**
	 * The scan is a box of (2 × horizontalRange + 1) columns on each side. Its Y range is clamped
	 * to the level's build height. For example, a centre at y 70 with range 8 scans y 62 to 78
	 * unless that runs past the bounds.
	 */
	private static void scanBlocksAround(ServerLevel level, BlockPos center, int horizontalRange, int verticalRange, PortalRuntime runtime) {
		int minY = Math.max(level.m_141937_(), center.m_123342_() - verticalRange);
		int maxY = Math.min(level.m_151558_() - 1, center.m_123342_() + verticalRange);
		KeeperPortalSavedData data = KeeperPortalSavedData.get(level);
		for (BlockPos pos : BlockPos.m_121976_(
			center.m_123341_() - horizontalRange,
			minY,
			center.m_123343_() - horizontalRange,
			center.m_123341_() + horizontalRange,
			maxY,
			center.m_123343_() + horizontalRange
		)) {
			BlockState blockState = level.m_8055_(pos);
			if (blockState.m_60713_(Blocks.f_50701_)) {
				// Only the marker position is recorded here. tickSpawning gives the marker a
				// schedule the first time it sees it.
				runtime.portalMarkers.add(pos.m_7949_());
				continue;
			}

			// Job blocks with a stored legacy team are migrated into the team's job list
			Optional<KeeperProfession> profession = KeeperProfession.fromJobBlock(blockState);
			if (profession.isPresent()) {
				data.legacyJobBlockTeam(pos).ifPresent(team -> {
					data.addJob(team, profession.get(), pos);
					data.clearLegacyJobBlockTeam(pos);
				});
			}
		}
	}

	/**
	 * The box starts at the player's block position and grows by the rebuild ranges. Every
	 * matching villager is registered again, which also resyncs its memories.
	 */
	private static void scanPortalSpawnedVillagersAroundPlayer(ServerLevel level, Player player) {
		int horizontalRange = EvteToConfig.portalRebuildHorizontalRange;
		int verticalRange = EvteToConfig.portalRebuildVerticalRange;
		AABB scanBox = new AABB(player.m_20183_()).m_82377_(horizontalRange, verticalRange, horizontalRange);
		for (Villager villager : level.m_6443_(Villager.class, scanBox, KeeperVillagerData::isPortalSpawnedKeeperVillager)) {
			registerPortalVillager(level, villager);
		}
	}

	/**
	 * Only entries in loaded chunks are checked, so jobs and beds in unloaded chunks stay
	 * recorded. The lists are copied because removeBlock changes them.
	 */
	private static void validateKnownEntries(ServerLevel level, PortalRuntime runtime, KeeperPortalSavedData data) {
		validatePortalMarkers(level, runtime);
		for (KeeperPortalSavedData.TeamSection section : data.teamSections()) {
			for (KeeperPortalSavedData.JobEntry job : new ArrayList<>(section.jobs())) {
				if (level.m_46749_(job.pos()) && !job.profession().matchesJobBlock(level.m_8055_(job.pos()))) {
					data.removeBlock(job.pos());
				}
			}
			for (KeeperPortalSavedData.BedEntry bed : new ArrayList<>(section.beds())) {
				if (level.m_46749_(bed.pos()) && !isBed(level.m_8055_(bed.pos()))) {
					data.removeBlock(bed.pos());
				}
			}
		}
	}

	private static void validatePortalMarkers(ServerLevel level, PortalRuntime runtime) {
		// Markers in unloaded chunks are kept until they can be checked
		runtime.portalMarkers.removeIf(pos -> level.m_46749_(pos) && !isValidPortalMarker(level, pos));
	}

	/**
	 * Owners that fail isValidOwner are cleared. Loaded villagers that fail the entity check are
	 * dropped. Any villager still missing a job gets the first unowned job of its profession in
	 * sorted order, and any villager missing a bed gets a free bed. Loaded villagers then have
	 * their team, profession mark and profession lock applied again.
	 */
	private static void linkAssignments(ServerLevel level, KeeperPortalSavedData data) {
		for (KeeperPortalSavedData.TeamSection section : data.teamSections()) {
			String team = section.team();
			for (KeeperPortalSavedData.JobEntry job : section.jobs()) {
				if (job.owner() != null && !isValidOwner(level, data, team, job.owner(), job.profession())) {
					data.clearJobOwner(job.pos());
				}
			}
			for (KeeperPortalSavedData.BedEntry bed : section.beds()) {
				if (bed.owner() != null && !isValidOwner(level, data, team, bed.owner(), null)) {
					data.clearBedOwner(bed.pos());
				}
			}

			for (KeeperPortalSavedData.VillagerEntry villagerEntry : new ArrayList<>(section.villagers())) {
				Entity entity = level.m_8791_(villagerEntry.id());
				// Only a loaded entity can be removed here. A villager whose entity lookup returns
				// null keeps its entry and its assignments.
				if (entity instanceof Villager villager && !villager.m_6084_()) {
					data.removeVillager(villagerEntry.id());
					continue;
				}

				if (data.assignedJob(villagerEntry.id()).isEmpty()) {
					section.sortedJobs().stream()
						.filter(job -> job.owner() == null && job.profession() == villagerEntry.profession())
						.findFirst()
						.ifPresent(job -> data.assignJob(team, job.pos(), villagerEntry.id()));
				}

				if (data.assignedBed(villagerEntry.id()).isEmpty()) {
					assignFirstAvailableBed(data, team, villagerEntry.id());
				}

				if (entity instanceof Villager villager) {
					KeeperTeams.setTeam(villager, team);
					KeeperVillagerData.markPortalSpawnedProfession(villager, villagerEntry.profession());
					villager.m_34375_(villager.m_7141_().m_35565_(villagerEntry.profession().villagerProfession()));
					lockProfession(villager);
				}
			}
		}
	}

	/**
	 * Beds pass null as requiredProfession and skip the profession check. The owner must be
	 * recorded in the same team. A loaded owner must be a Villager that passes the entity check.
	 * If its team differs, it is moved back to this team as a side effect.
	 */
	private static boolean isValidOwner(ServerLevel level, KeeperPortalSavedData data, String team, UUID ownerId, KeeperProfession requiredProfession) {
		Optional<String> ownerTeam = data.villagerTeam(ownerId);
		if (ownerTeam.isEmpty() || !ownerTeam.get().equals(team)) {
			return false;
		}

		// An owner that is not loaded right now stays valid
		Entity entity = level.m_8791_(ownerId);
		if (entity == null) {
			return true;
		}
		if (!(entity instanceof Villager villager) || !villager.m_6084_()) {
			return false;
		}

		if (!KeeperTeams.getTeam(villager).map(team::equals).orElse(false)) {
			KeeperTeams.setTeam(villager, team);
		}

		if (requiredProfession == null) {
			return true;
		}

		// The marked portal profession is compared when there is one. Otherwise the villager's
		// current profession is compared against the profession the job requires.
		return KeeperVillagerData.getPortalSpawnedProfession(villager)
			.map(requiredProfession::equals)
			.orElseGet(() -> villager.m_7141_().m_35571_() == requiredProfession.villagerProfession());
	}

	/**
	 * Only villagers that are loaded and pass the entity check are synced. Unloaded ones get
	 * synced when they are registered again.
	 */
	private static void syncBrainMemories(ServerLevel level, KeeperPortalSavedData data) {
		for (KeeperPortalSavedData.TeamSection section : data.teamSections()) {
			for (KeeperPortalSavedData.VillagerEntry villagerEntry : section.villagers()) {
				Entity entity = level.m_8791_(villagerEntry.id());
				if (entity instanceof Villager villager && villager.m_6084_()) {
					syncSingleVillagerMemory(level, villager, data);
				}
			}
		}
	}

	/**
	 * Saved data is the source of truth here. Each memory is overwritten when an assignment exists
	 * and cleared when none does, so stale targets are removed.
	 */
	private static void syncSingleVillagerMemory(ServerLevel level, Villager villager, KeeperPortalSavedData data) {
		Optional<KeeperProfession> profession = KeeperVillagerData.getPortalSpawnedProfession(villager);
		if (profession.isPresent()) {
			villager.m_34375_(villager.m_7141_().m_35565_(profession.get().villagerProfession()));
			lockProfession(villager);
		}

		Optional<KeeperPortalSavedData.JobEntry> assignedJob = data.assignedJob(villager.m_20148_());
		if (assignedJob.isPresent()) {
			// The potential job site memory is cleared on both branches before the job memory is set
			// or cleared.
			villager.m_6274_().m_21936_(MemoryModuleType.f_26361_);
			villager.m_6274_().m_21879_(MemoryModuleType.f_26360_, GlobalPos.m_122643_(level.m_46472_(), assignedJob.get().pos()));
		} else {
			villager.m_6274_().m_21936_(MemoryModuleType.f_26361_);
			villager.m_6274_().m_21936_(MemoryModuleType.f_26360_);
		}

		Optional<KeeperPortalSavedData.BedEntry> assignedBed = data.assignedBed(villager.m_20148_());
		if (assignedBed.isPresent()) {
			villager.m_6274_().m_21879_(MemoryModuleType.f_26359_, GlobalPos.m_122643_(level.m_46472_(), assignedBed.get().pos()));
		} else {
			villager.m_6274_().m_21936_(MemoryModuleType.f_26359_);
		}

		ModNetworking.sendVillagerDebug(villager);
	}

	/**
	 * Nothing happens if the villager already owns a bed. Otherwise it gets the first unowned bed
	 * in the team's sorted order, and nothing is assigned if every bed is taken.
	 */
	private static void assignFirstAvailableBed(KeeperPortalSavedData data, String team, UUID villagerId) {
		if (data.assignedBed(villagerId).isPresent()) {
			return;
		}

		data.team(team).sortedBeds().stream()
			.filter(bed -> bed.owner() == null)
			.findFirst()
			.ifPresent(bed -> data.assignBed(team, bed.pos(), villagerId));
	}

	private static Map<KeeperProfession, Integer> availableSlots(KeeperPortalSavedData data, String team) {
		return data.unownedJobCounts(team);
	}

	/**
	 * The total is the sum of all slot counts. For example, {A:2, B:1} gives 3.
	 */
	private static int totalSlots(Map<KeeperProfession, Integer> availableSlots) {
		return availableSlots.values().stream().mapToInt(Integer::intValue).sum();
	}

	/**
	 * The Claim line reads the torch again, so it can differ from the team passed in, for example
	 * when Green is used as a default for an unclaimed marker.
	 */
	private static void sendPortalDebug(ServerLevel level, PortalRuntime runtime, BlockPos markerPos, String team, Map<KeeperProfession, Integer> availableSlots, String result, String jobBlockText) {
		KeeperPortalSavedData.TeamSection section = KeeperPortalSavedData.get(level).team(team);
		String debugText = "Last:" + result
			+ " @" + level.m_46467_()
			+ "\nClaim:" + portalClaimTeam(level, markerPos).orElse("-")
			+ "\nPool:" + availableSlotsText(availableSlots)
			+ "\nTracked J:" + section.jobs().size() + " Open:" + section.unownedJobCount()
			+ "\nV:" + section.villagers().size() + " B:" + section.beds().size();
		if (!"-".equals(jobBlockText)) {
			debugText += "\nJob:" + jobBlockText;
		}
		ModNetworking.sendPortalDebug(level, markerPos, debugText);
	}

	/**
	 * Debug text is sent only for positions in loaded chunks.
	 */
	private static void sendBlockDebugForAll(ServerLevel level, KeeperPortalSavedData data) {
		for (KeeperPortalSavedData.TeamSection section : data.teamSections()) {
			for (KeeperPortalSavedData.JobEntry job : section.jobs()) {
				if (level.m_46749_(job.pos())) {
					sendJobBlockDebug(level, job.pos());
				}
			}
			for (KeeperPortalSavedData.BedEntry bed : section.beds()) {
				if (level.m_46749_(bed.pos())) {
					sendBedDebug(level, bed.pos());
				}
			}
		}
	}

	/**
	 * The team line falls back to Green when no team is recorded for the position. Type and owner
	 * lines are added only when a job entry exists there.
	 */
	private static void sendJobBlockDebug(ServerLevel level, BlockPos jobBlockPos) {
		KeeperPortalSavedData data = KeeperPortalSavedData.get(level);
		Optional<KeeperPortalSavedData.JobEntry> job = data.jobAt(jobBlockPos);
		String team = data.blockTeam(jobBlockPos).orElse("Green");
		String debugText = "Team:" + team;
		if (job.isPresent()) {
			debugText += "\nType:" + job.get().profession().id()
				+ "\nV:" + shortId(job.get().owner());
		}
		ModNetworking.sendPortalDebug(level, jobBlockPos, debugText);
	}

	/**
	 * Unlike the job version, nothing is sent when no bed entry exists at the position.
	 */
	private static void sendBedDebug(ServerLevel level, BlockPos bedPos) {
		KeeperPortalSavedData data = KeeperPortalSavedData.get(level);
		Optional<KeeperPortalSavedData.BedEntry> bed = data.bedAt(bedPos);
		String team = data.blockTeam(bedPos).orElse("Green");
		String debugText = "Team:" + team;
		bed.ifPresent(entry -> ModNetworking.sendPortalDebug(level, bedPos, debugText + "\nV:" + shortId(entry.owner())));
	}

	/**
	 * Entries with a count of zero are left out. Each remaining entry shows the first three
	 * characters of its profession id, so id "abcd" with 2 slots becomes "abc:2". Each id must
	 * have at least three characters.
	 */
	private static String availableSlotsText(Map<KeeperProfession, Integer> availableSlots) {
		if (availableSlots.isEmpty() || totalSlots(availableSlots) == 0) {
			return "-";
		}

		return availableSlots.entrySet().stream()
			.filter(entry -> entry.getValue() > 0)
			.map(entry -> entry.getKey().id().substring(0, 3) + ":" + entry.getValue())
			.collect(Collectors.joining(" "));
	}

	/**
	 * The message goes only to players in this level whose team equals the given team.
	 */
	private static void notifyVillagerCapReached(ServerLevel level, String team) {
		Component message = Component.m_237113_("You can not summon more villagers.").m_130940_(ChatFormatting.WHITE);
		for (ServerPlayer player : level.m_6907_()) {
			if (KeeperTeams.getTeam(player).map(team::equals).orElse(false)) {
				player.m_5661_(message, true);
			}
		}
	}

	/**
	 * A position at x 10, y 64, z -3 becomes "10,64,-3".
	 */
	private static String posText(BlockPos pos) {
		return pos.m_123341_() + "," + pos.m_123342_() + "," + pos.m_123343_();
	}

	/**
	 * The first eight characters of the UUID string are shown, or "-" for no owner.
	 */
	private static String shortId(UUID id) {
		return id == null ? "-" : id.toString().substring(0, 8);
	}

	// Weighted pick: each open job slot counts once
	private static KeeperProfession chooseProfession(ServerLevel level, Map<KeeperProfession, Integer> availableSlots) {
		// The roll falls in [0, total), so the total must be positive, which tickSpawning checks
		// first. With entries A:2 then B:1 in iteration order, rolls 0 and 1 pick A and roll 2
		// picks B.
		int roll = level.f_46441_.m_188503_(totalSlots(availableSlots));
		int cursor = 0;
		for (Map.Entry<KeeperProfession, Integer> entry : availableSlots.entrySet()) {
			cursor += entry.getValue();
			if (roll < cursor) {
				return entry.getKey();
			}
		}

		return availableSlots.keySet().iterator().next();
	}

	/**
	 * Nothing is written to saved data until the level accepts the entity. A failed spawn leaves
	 * the job unowned and makes the caller report "spawn blocked".
	 */
	private static boolean spawnVillager(ServerLevel level, BlockPos markerPos, KeeperPortalSavedData.JobEntry jobEntry, String team, KeeperProfession profession, KeeperPortalSavedData data) {
		BlockPos spawnPos = findSpawnPos(level, markerPos);
		if (spawnPos == null) {
			return false;
		}

		Villager villager = EntityType.f_20492_.m_20615_(level);
		if (villager == null) {
			return false;
		}

		// The villager is centred on the block and given a random yaw.
		villager.m_7678_(spawnPos.m_123341_() + 0.5D, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5D, level.f_46441_.m_188501_() * 360.0F, 0.0F);
		villager.m_34375_(villager.m_7141_().m_35565_(profession.villagerProfession()));
		villager.m_21530_();
		KeeperTeams.setTeam(villager, team);
		KeeperVillagerData.markPortalSpawnedProfession(villager, profession);
		lockProfession(villager);

		if (!level.m_7967_(villager)) {
			return false;
		}

		data.addVillager(team, villager.m_20148_(), profession);
		data.assignJob(team, jobEntry.pos(), villager.m_20148_());
		assignFirstAvailableBed(data, team, villager.m_20148_());
		syncSingleVillagerMemory(level, villager, data);
		EvteTo.LOGGER.info("Spawned EvteTo {} {} at {} with job block {}", profession.id(), villager.m_20148_(), spawnPos, jobEntry.pos());
		return true;
	}

	/**
	 * This is called after every profession change in this class, so the lock applies to the
	 * profession set just before. m_7809_ is raised from 0 to 1.
	 */
	private static void lockProfession(Villager villager) {
		villager.m_6616_();
		if (villager.m_7809_() == 0) {
			villager.m_35546_(1);
		}
	}

	// First spot next to or above the marker with two free blocks of air
	private static BlockPos findSpawnPos(ServerLevel level, BlockPos markerPos) {
		// Candidates are checked in this order: directly above, then the four sides, then the four
		// sides one block higher. If none fits, null is returned and spawnVillager fails.
		BlockPos[] candidates = new BlockPos[] {
			markerPos.m_7494_(),
			markerPos.m_122012_(),
			markerPos.m_122019_(),
			markerPos.m_122029_(),
			markerPos.m_122024_(),
			markerPos.m_122012_().m_7494_(),
			markerPos.m_122019_().m_7494_(),
			markerPos.m_122029_().m_7494_(),
			markerPos.m_122024_().m_7494_()
		};

		for (BlockPos candidate : candidates) {
			if (level.m_8055_(candidate).m_60795_() && level.m_8055_(candidate.m_7494_()).m_60795_()) {
				return candidate;
			}
		}
		return null;
	}

	/**
	 * The test looks only at block type. Whether the chunk is loaded is handled by the callers.
	 */
	private static boolean isValidPortalMarker(ServerLevel level, BlockPos pos) {
		BlockState state = level.m_8055_(pos);
		return state.m_60713_(Blocks.f_50701_);
	}

	// The torch on top of a marker decides which team the portal spawns for
	private static Optional<String> portalClaimTeam(ServerLevel level, BlockPos markerPos) {
		BlockState claimState = level.m_8055_(markerPos.m_7494_());
		if (claimState.m_60713_(ModBlocks.BLUE_TORCH.get())) {
			return Optional.of("Blue");
		}
		if (claimState.m_60713_(ModBlocks.RED_TORCH.get())) {
			return Optional.of("Red");
		}
		if (claimState.m_60713_(ModBlocks.YELLOW_TORCH.get())) {
			return Optional.of("Yellow");
		}
		if (claimState.m_60713_(ModBlocks.GREEN_TORCH.get()) || claimState.m_60713_(Blocks.f_50081_)) {
			return Optional.of("Green");
		}
		return Optional.empty();
	}

	/**
	 * The result is false when there is no job memory or the memory points into another level. It
	 * is true when that chunk is unloaded, or when the profession has no KeeperProfession match.
	 * Otherwise the block at the site must match the profession.
	 */
	private static boolean hasValidVanillaJobSite(ServerLevel serverLevel, Villager villager) {
		Optional<GlobalPos> jobSite = villager.m_6274_().m_21952_(MemoryModuleType.f_26360_);
		if (jobSite.isEmpty() || !jobSite.get().m_122640_().equals(serverLevel.m_46472_())) {
			return false;
		}
		if (!serverLevel.m_46749_(jobSite.get().m_122646_())) {
			return true;
		}

		return KeeperProfession.fromVillagerProfession(villager.m_7141_().m_35571_())
			.map(profession -> profession.matchesJobBlock(serverLevel.m_8055_(jobSite.get().m_122646_())))
			.orElse(true);
	}

	/**
	 * Any block whose class is a BedBlock counts as a bed.
	 */
	private static boolean isBed(BlockState state) {
		return state.m_60734_() instanceof BedBlock;
	}

	/**
	 * This is per-level state that is not saved and is rebuilt by scanning.
	 */
	private static final class PortalRuntime {
		/**
		 * Marker positions are in this set. A marker that is missing from nextPortalSpawnTick gets
		 * its schedule the first time tickSpawning sees it.
		 */
		private final Set<BlockPos> portalMarkers = new HashSet<>();
		/**
		 * Maps each marker to the game tick when its next spawn attempt is due.
		 */
		private final Map<BlockPos, Long> nextPortalSpawnTick = new HashMap<>();
		/**
		 * This is set once rebuildIfNeeded has scanned around players, and cleared again by a job
		 * map reset.
		 */
		private boolean rebuiltFromLoadedWorld;
		private long lastFallbackScanTick = Long.MIN_VALUE;
		private long lastLinkMaintenanceTick = Long.MIN_VALUE;
	}

	/**
	 * The runtime is created lazily, so every public entry point works even before a rebuild.
	 */
	private static PortalRuntime state(ServerLevel level) {
		return STATES.computeIfAbsent(level.m_46472_(), ignored -> new PortalRuntime());
	}

	/**
	 * Holds the counts that saved data cleared during a job map reset, together with the number of
	 * loaded villagers registered again.
	 */
	public record JobMapResetResult(int clearedVillagers, int clearedJobOwners, int clearedBedOwners, int reRegisteredVillagers) {
	}
}
