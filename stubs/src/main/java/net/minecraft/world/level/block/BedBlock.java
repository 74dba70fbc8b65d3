// Stand-in for Minecraft's BedBlock, written for this project.
package net.minecraft.world.level.block;

public class BedBlock extends Block {
    /**
     * Minecraft's BedBlock also takes a DyeColor and has head and foot parts.
     */
    public BedBlock(Properties properties) {
        super(properties);
    }
}
