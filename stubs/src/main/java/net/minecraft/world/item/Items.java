// Stand-in for Minecraft's Items, written for this project.
package net.minecraft.world.item;

public final class Items {
    public static final Item f_151053_ = stack(64); // RAW_GOLD
    public static final Item f_41996_ = stack(64); // TNT
    public static final Item f_42000_ = stack(64); // TORCH
    public static final Item f_42386_ = stack(1); // IRON_AXE
    public static final Item f_42387_ = stack(1); // IRON_HOE
    public static final Item f_42409_ = stack(1); // FLINT_AND_STEEL
    public static final Item f_42411_ = stack(1); // BOW
    public static final Item f_42425_ = stack(1); // STONE_SWORD
    public static final Item f_42517_ = stack(64); // BOOK
    public static final Item f_42587_ = stack(64); // GOLD_NUGGET
    public static final Item f_42613_ = stack(64); // FIRE_CHARGE
    public static final Item f_42616_ = stack(64); // EMERALD
    public static final Item f_42713_ = stack(1); // TRIDENT
    public static final Item f_42717_ = stack(1); // CROSSBOW
    public static final Item f_42740_ = stack(1); // SHIELD

    private Items() {
    }

    /**
     * Every entry is a plain Item; in Minecraft, TORCH is a StandingAndWallBlockItem and BOW a
     * BowItem.
     */
    private static Item stack(int maxStackSize) {
        return new Item(new Item.Properties().m_41487_(maxStackSize));
    }
}
