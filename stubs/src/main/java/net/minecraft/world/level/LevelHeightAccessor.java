// Stand-in for Minecraft's LevelHeightAccessor, written for this project.
package net.minecraft.world.level;

public interface LevelHeightAccessor {
    int m_141937_();

    int m_151558_();
}
