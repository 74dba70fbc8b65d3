/*
 * Records the tick at which each entity id last started an attack and turns it into a 0-to-1
 * progress value for a four-tick animation. getAttackProgress removes finished entries it reads,
 * and pruneOldEntries drops the rest.
 */
package com.evteto.client;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;

public final class FarmerHoeAnimationState {
	private static final int ATTACK_ANIMATION_TICKS = 4;
	private static final Map<Integer, Long> ATTACK_START_TICKS = new HashMap<>();

	private FarmerHoeAnimationState(){
	}

	/**
	 * Nothing is recorded while f_91073_ is null. A repeat call for the same id restarts the
	 * animation.
	 */
	public static void recordAttack(int entityId){
		if(Minecraft.m_91087_().f_91073_ == null)
			return;

		ATTACK_START_TICKS.put(entityId, Minecraft.m_91087_().f_91073_.m_46467_());
	}

	public static float getAttackProgress(Entity entity, float partialTick){
		Long startTick = ATTACK_START_TICKS.get(entity.m_19879_());
		if(startTick == null)
			return 0F;

		long currentTick = entity.m_9236_().m_46467_();
		// Example: start 100, tick 101 and partialTick 0.5 give 1.5 elapsed, which is progress
		// 0.375. At 4 or more the entry is removed and 0 is returned.
		float elapsedTicks = (currentTick - startTick) + partialTick;

		if(elapsedTicks >= ATTACK_ANIMATION_TICKS){
			ATTACK_START_TICKS.remove(entity.m_19879_());
			return 0F;
		}

		return Math.max(0F, Math.min(1F, elapsedTicks / ATTACK_ANIMATION_TICKS));
	}

	public static void pruneOldEntries(long currentGameTime){
		Iterator<Map.Entry<Integer, Long>> iterator = ATTACK_START_TICKS.entrySet().iterator();

		while(iterator.hasNext()){
			Map.Entry<Integer, Long> entry = iterator.next();
			// Entries more than 16 ticks old, four times the animation length, are dropped.
			if(currentGameTime - entry.getValue() > (ATTACK_ANIMATION_TICKS * 4L))
				iterator.remove();
		}
	}
}
