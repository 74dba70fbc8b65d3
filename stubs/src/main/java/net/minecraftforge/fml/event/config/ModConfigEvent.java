// Stand-in for Forge's ModConfigEvent, written for this project.
package net.minecraftforge.fml.event.config;

import net.minecraftforge.eventbus.api.Event;

public abstract class ModConfigEvent extends Event {
    /** Posted on the mod bus after a config file was loaded. */
    public static class Loading extends ModConfigEvent {
    }
}
