/*
 * Lists eleven villager professions that the mod recognises, pairing each with a block and a
 * PoiType key. Each constant can be looked up from a string id, a VillagerProfession or a block
 * state. Every lookup scans the constants in declaration order and returns the first match, or an
 * empty Optional when none matches. KeeperMoodSystem uses fromVillagerProfession to decide which
 * villagers it tracks.
 */
package com.evteto.villager;

import java.util.Arrays;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.ai.village.poi.PoiType;
import net.minecraft.world.entity.ai.village.poi.PoiTypes;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public enum KeeperProfession {
    FARMER(VillagerProfession.f_35590_, Blocks.f_50715_, PoiTypes.f_218051_),
    FLETCHER(VillagerProfession.f_35592_, Blocks.f_50622_, PoiTypes.f_218053_),
    LIBRARIAN(VillagerProfession.f_35594_, Blocks.f_50624_, PoiTypes.f_218055_),
    CLERIC(VillagerProfession.f_35589_, Blocks.f_50255_, PoiTypes.f_218050_),
    WEAPONSMITH(VillagerProfession.f_35599_, Blocks.f_50623_, PoiTypes.f_218059_),
    ARMORER(VillagerProfession.f_35586_, Blocks.f_50620_, PoiTypes.f_218047_),
    TOOLSMITH(VillagerProfession.f_35598_, Blocks.f_50625_, PoiTypes.f_218058_),
    FISHERMAN(VillagerProfession.f_35591_, Blocks.f_50618_, PoiTypes.f_218052_),
    MASON(VillagerProfession.f_35595_, Blocks.f_50679_, PoiTypes.f_218056_),
    LEATHERWORKER(VillagerProfession.f_35593_, Blocks.f_50256_, PoiTypes.f_218054_),
    CARTOGRAPHER(VillagerProfession.f_35588_, Blocks.f_50621_, PoiTypes.f_218049_);

    private final String id;
    private final VillagerProfession villagerProfession;
    private final Block jobBlock;
    private final ResourceKey<PoiType> poiType;

    KeeperProfession(VillagerProfession villagerProfession, Block jobBlock, ResourceKey<PoiType> poiType) {
        // The id is the constant name lowercased with Locale.ROOT, so FARMER becomes "farmer"
        // under any default locale, and renaming a constant changes its id.
        this.id = name().toLowerCase(Locale.ROOT);
        this.villagerProfession = villagerProfession;
        this.jobBlock = jobBlock;
        this.poiType = poiType;
    }

    public String id() {
        return id;
    }

    public VillagerProfession villagerProfession() {
        return villagerProfession;
    }

    public Block jobBlock() {
        return jobBlock;
    }

    public ResourceKey<PoiType> poiType() {
        return poiType;
    }

    public boolean matchesJobBlock(BlockState state) {
        // Delegates to m_60713_ on the given state with this constant's block.
        return state.m_60713_(jobBlock);
    }

    public static Optional<KeeperProfession> fromId(String id) {
        // The match is exact and case-sensitive: "farmer" finds FARMER, "Farmer" finds nothing,
        // and a null id matches no constant.
        return Arrays.stream(values()).filter(profession -> profession.id.equals(id)).findFirst();
    }

    public static Optional<KeeperProfession> fromVillagerProfession(VillagerProfession profession) {
        // Uses equals, so a profession outside the eleven constants, or null, gives an empty
        // Optional.
        return Arrays.stream(values()).filter(candidate -> candidate.villagerProfession.equals(profession)).findFirst();
    }

    public static Optional<KeeperProfession> fromJobBlock(BlockState state) {
        // Returns the first constant in declaration order whose block matches the state.
        return Arrays.stream(values()).filter(profession -> profession.matchesJobBlock(state)).findFirst();
    }
}
