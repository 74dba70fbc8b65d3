// Stand-in for Minecraft's BlockBehaviour, written for this project.
package net.minecraft.world.level.block.state;

public abstract class BlockBehaviour {
    protected BlockBehaviour(Properties properties) {
    }

    /** Block settings; the stand-in has none, so a copy is a fresh instance. */
    public static class Properties {
        public static Properties m_60926_(BlockBehaviour block) {
            return new Properties();
        }
    }
}
