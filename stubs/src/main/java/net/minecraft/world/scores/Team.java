// Stand-in for Minecraft's Team, written for this project.
package net.minecraft.world.scores;

public abstract class Team {
    public abstract String m_5758_();
}
