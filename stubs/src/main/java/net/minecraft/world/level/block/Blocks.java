// Stand-in for Minecraft's Blocks, written for this project.
package net.minecraft.world.level.block;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;

public final class Blocks {
    /** The block of every position nothing was placed at. */
    public static final Block f_50016_ = plain(); // AIR
    public static final Block WHITE_BED = new BedBlock(new Properties());
    public static final Block f_152480_ = new LightBlock(new Properties()); // LIGHT
    public static final Block f_50080_ = plain(); // OBSIDIAN
    public static final Block f_50081_ = new TorchBlock(new Properties(), ParticleTypes.f_123744_); // TORCH
    public static final Block f_50082_ = new WallTorchBlock(new Properties(), ParticleTypes.f_123744_); // WALL_TORCH
    public static final Block f_50142_ = plain(); // NETHER_PORTAL
    public static final Block f_50255_ = plain(); // BREWING_STAND
    public static final Block f_50256_ = plain(); // CAULDRON
    public static final Block f_50618_ = plain(); // BARREL
    public static final Block f_50620_ = plain(); // BLAST_FURNACE
    public static final Block f_50621_ = plain(); // CARTOGRAPHY_TABLE
    public static final Block f_50622_ = plain(); // FLETCHING_TABLE
    public static final Block f_50623_ = plain(); // GRINDSTONE
    public static final Block f_50624_ = plain(); // LECTERN
    public static final Block f_50625_ = plain(); // SMITHING_TABLE
    public static final Block f_50679_ = plain(); // STONECUTTER
    public static final Block f_50701_ = plain(); // SHROOMLIGHT
    public static final Block f_50715_ = plain(); // COMPOSTER

    private Blocks() {
    }

    /**
     * Plain Blocks here; in Minecraft, NETHER_PORTAL, CAULDRON and the workstations have their own
     * classes.
     */
    private static Block plain() {
        return new Block(new Properties());
    }
}
