/*
 * Caches debug text for portal positions, plus one separate detail string. Each entry is stamped
 * with the tick read from Minecraft.m_91087_().f_91073_ when it is stored, or 0 if that is null.
 * Writers call update or updateDetail. Every reader first runs pruneOldEntries, so stale text
 * disappears when it is next read rather than on a timer. The static state is shared by all
 * callers without synchronization.
 */
package com.evteto.client;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;

public final class ClientPortalDebugState {
	/**
	 * A position entry stored at tick 1000 still survives a read at 1600 and is gone at 1601,
	 * because the check is strictly greater than.
	 */
	private static final long STALE_AFTER_TICKS = 600L;
	private static final long DETAIL_STALE_AFTER_TICKS = 200L;

	private static final Map<BlockPos, DebugInfo> DEBUG_INFO = new HashMap<>();
	private static DebugInfo detailInfo;

	private ClientPortalDebugState(){
	}

	public static void update(BlockPos portalPos, String debugText){
		long gameTime = Minecraft.m_91087_().f_91073_ == null ? 0L : Minecraft.m_91087_().f_91073_.m_46467_();
		// The key is m_7949_() of the given position. A second update for an equal key replaces
		// both the text and its tick.
		DEBUG_INFO.put(portalPos.m_7949_(), new DebugInfo(debugText, gameTime));
	}

	public static void updateDetail(String debugText){
		long gameTime = Minecraft.m_91087_().f_91073_ == null ? 0L : Minecraft.m_91087_().f_91073_.m_46467_();
		detailInfo = new DebugInfo(debugText, gameTime);
	}

	public static Optional<String> get(BlockPos portalPos){
		pruneOldEntries();
		return Optional.ofNullable(DEBUG_INFO.get(portalPos))
			.map(DebugInfo::debugText);
	}

	public static Map<BlockPos, String> snapshot(){
		pruneOldEntries();
		Map<BlockPos, String> snapshot = new HashMap<>();

		for(Map.Entry<BlockPos, DebugInfo> entry : DEBUG_INFO.entrySet())
			snapshot.put(entry.getKey(), entry.getValue().debugText());

		return snapshot;
	}

	public static Optional<String> detail(){
		pruneOldEntries();
		return Optional.ofNullable(detailInfo).map(DebugInfo::debugText);
	}

	private static void pruneOldEntries(){
		// With f_91073_ null there is no tick to compare against, so every position entry is
		// dropped.
		if(Minecraft.m_91087_().f_91073_ == null){
			DEBUG_INFO.clear();
			return;
		}

		long gameTime = Minecraft.m_91087_().f_91073_.m_46467_();

		// The detail string uses the shorter 200-tick window; stored at 1000, it is cleared on the
		// first read after tick 1200.
		if(detailInfo != null && gameTime - detailInfo.gameTime() > DETAIL_STALE_AFTER_TICKS)
			detailInfo = null;

		Iterator<Map.Entry<BlockPos, DebugInfo>> iterator = DEBUG_INFO.entrySet().iterator();

		while(iterator.hasNext()){
			Map.Entry<BlockPos, DebugInfo> entry = iterator.next();

			if(gameTime - entry.getValue().gameTime() > STALE_AFTER_TICKS)
				iterator.remove();
		}
	}

	private record DebugInfo(String debugText, long gameTime){
	}
}
