// Stand-in for Forge's FMLEnvironment, written for this project.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    /** Set by ModLoader.start. */
    public static Dist dist = Dist.DEDICATED_SERVER;
}
