// Stand-in for Forge's MinecraftForge, written for this project.
package net.minecraftforge.common;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

/**
 * EVENT_BUS is final in Forge; only this stub lets it be replaced.
 */
public class MinecraftForge {
    /** The game bus; ModLoader.start puts in a fresh one so a second start in one JVM does not double handlers. */
    public static IEventBus EVENT_BUS = new EventBus();
}
