// Stand-in for Forge's ModConfig, written for this project.
package net.minecraftforge.fml.config;

import net.minecraftforge.common.ForgeConfigSpec;

/** A spec registered by a mod, kept in the file config/fileName. */
public record ModConfig(Type type, ForgeConfigSpec spec, String fileName) {
    /**
     * Forge also has CLIENT and SERVER.
     */
    public enum Type { COMMON }
}
