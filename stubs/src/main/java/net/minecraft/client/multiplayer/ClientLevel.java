// Stand-in for Minecraft's ClientLevel, written for this project.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;

/** The client's view of a server level: same blocks, entities, game time and scoreboard; isClientSide true. */
public class ClientLevel extends Level {
    public ClientLevel(Level serverLevel) {
        super(serverLevel);
    }
}
