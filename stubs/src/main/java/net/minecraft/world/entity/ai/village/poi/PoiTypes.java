// Stand-in for Minecraft's PoiTypes, written for this project.
package net.minecraft.world.entity.ai.village.poi;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

// Keys of the job-site point-of-interest types.
public class PoiTypes {
    private static final ResourceKey<Registry<PoiType>> REGISTRY = ResourceKey.m_135788_(new ResourceLocation("minecraft", "point_of_interest_type"));
    /**
     * The game also has butcher and shepherd job-site keys, and keys for non-job types such as
     * home and meeting, none of which are here.
     */
    public static final ResourceKey<PoiType> f_218047_ = key("armorer");
    public static final ResourceKey<PoiType> f_218049_ = key("cartographer");
    public static final ResourceKey<PoiType> f_218050_ = key("cleric");
    public static final ResourceKey<PoiType> f_218051_ = key("farmer");
    public static final ResourceKey<PoiType> f_218052_ = key("fisherman");
    public static final ResourceKey<PoiType> f_218053_ = key("fletcher");
    public static final ResourceKey<PoiType> f_218054_ = key("leatherworker");
    public static final ResourceKey<PoiType> f_218055_ = key("librarian");
    public static final ResourceKey<PoiType> f_218056_ = key("mason");
    public static final ResourceKey<PoiType> f_218058_ = key("toolsmith");
    public static final ResourceKey<PoiType> f_218059_ = key("weaponsmith");

    private static ResourceKey<PoiType> key(String name) {
        return ResourceKey.m_135785_(REGISTRY, new ResourceLocation("minecraft", name));
    }
}
