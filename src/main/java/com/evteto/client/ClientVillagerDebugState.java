/*
 * Holds per-entity villager debug snapshots keyed by entity id, each stamped with the tick read
 * when it was stored, plus the id of one merchant villager. update overwrites the entry for an id.
 * get, has and snapshot prune entries older than STALE_AFTER_TICKS before answering, so an id not
 * refreshed within 100 ticks reads as absent. The merchant id is separate state that pruning never
 * touches.
 */
package com.evteto.client;

import com.evteto.villager.KeeperMood;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;

public final class ClientVillagerDebugState {
	private static final long STALE_AFTER_TICKS = 100L;

	private static final Map<Integer, DebugInfo> DEBUG_INFO = new HashMap<>();
	private static Integer currentMerchantVillagerId;

	private ClientVillagerDebugState(){
	}

	public static void update(int entityId, int happiness, KeeperMood mood,
			int secondsUntilMoodDrain, boolean moodTracked,
			boolean missingBedPenalty, boolean missingJobBlockPenalty,
			boolean woundedPenalty, String profession,
			String portalProfession, String team, int villagerLevel,
			String order, String homePos, String jobPos){
		// The stamp falls back to 0 when f_91073_ is null. Every other argument is copied straight
		// into a new DebugInfo, replacing any earlier entry for the same id.
		long gameTime = Minecraft.m_91087_().f_91073_ == null
			? 0L
			: Minecraft.m_91087_().f_91073_.m_46467_();
		DEBUG_INFO.put(entityId, new DebugInfo(happiness, mood,
			secondsUntilMoodDrain, moodTracked, missingBedPenalty,
			missingJobBlockPenalty, woundedPenalty, profession,
			portalProfession, team, villagerLevel, order, homePos, jobPos,
			gameTime));
	}

	public static Optional<DebugInfo> get(int entityId){
		pruneOldEntries();
		return Optional.ofNullable(DEBUG_INFO.get(entityId));
	}

	/**
	 * This goes through get, so it prunes too. An entry stored at tick 500 reports false once the
	 * tick passes 600.
	 */
	public static boolean has(int entityId){
		return get(entityId).isPresent();
	}

	public static Map<Integer, DebugInfo> snapshot(){
		pruneOldEntries();
		// Map.copyOf returns an unmodifiable copy, so callers cannot change the cache through it
		// and do not see later updates.
		return Map.copyOf(DEBUG_INFO);
	}

	public static void setCurrentMerchantVillagerId(int entityId){
		currentMerchantVillagerId = entityId;
	}

	public static Optional<Integer> getCurrentMerchantVillagerId(){
		// This is empty until setCurrentMerchantVillagerId is first called. After that it returns
		// the last id set, whether or not that id still has a debug entry.
		return Optional.ofNullable(currentMerchantVillagerId);
	}

	private static void pruneOldEntries(){
		if(Minecraft.m_91087_().f_91073_ == null){
			DEBUG_INFO.clear();
			return;
		}

		long gameTime = Minecraft.m_91087_().f_91073_.m_46467_();
		Iterator<Map.Entry<Integer, DebugInfo>> iterator = DEBUG_INFO.entrySet().iterator();

		while(iterator.hasNext()){
			Map.Entry<Integer, DebugInfo> entry = iterator.next();

			if(gameTime - entry.getValue().gameTime() > STALE_AFTER_TICKS)
				iterator.remove();
		}
	}

	public record DebugInfo(int happiness, KeeperMood mood,
		int secondsUntilMoodDrain, boolean moodTracked,
		boolean missingBedPenalty, boolean missingJobBlockPenalty,
		boolean woundedPenalty, String profession,
		String portalProfession, String team, int villagerLevel,
		String order, String homePos, String jobPos, long gameTime){
	}
}
