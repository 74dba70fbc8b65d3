/*
 * Registers the mod's items in the "evteto" namespace: three items built with m_41487_(1), and one
 * placeable item for each torch colour. Each torch item links the standing and wall blocks of its
 * colour from ModBlocks through a vanilla StandingAndWallBlockItem. The suppliers run only after
 * register(eventBus) has attached ITEMS and Forge registers items.
 */
package com.evteto.registry;

import com.evteto.item.BrokenFlagItem;
import com.evteto.item.KeeperGloveItem;
import com.evteto.item.RallyFlagItem;

import net.minecraft.core.Direction;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.StandingAndWallBlockItem;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModItems {
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "evteto");

    /**
     * The three non-torch items are built with m_41487_(1). The torch items keep the default
     * Item.Properties.
     */
    public static final RegistryObject<Item> KEEPER_GLOVE = ITEMS.register("keeper_glove", () -> new KeeperGloveItem(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> RALLY_FLAG = ITEMS.register("rally_flag", () -> new RallyFlagItem(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> BROKEN_FLAG = ITEMS.register("broken_flag", () -> new BrokenFlagItem(new Item.Properties().m_41487_(1)));
    /**
     * get() on the block handles runs inside the supplier, during item registration. At class load
     * the blocks would not exist yet. The item reuses the block's name; items and blocks sit in
     * separate registries, so the ids do not clash.
     */
    public static final RegistryObject<Item> GREEN_TORCH = ITEMS.register("green_torch", () -> new StandingAndWallBlockItem(ModBlocks.GREEN_TORCH.get(), ModBlocks.GREEN_WALL_TORCH.get(), new Item.Properties(), Direction.DOWN));
    public static final RegistryObject<Item> BLUE_TORCH = ITEMS.register("blue_torch", () -> new StandingAndWallBlockItem(ModBlocks.BLUE_TORCH.get(), ModBlocks.BLUE_WALL_TORCH.get(), new Item.Properties(), Direction.DOWN));
    public static final RegistryObject<Item> RED_TORCH = ITEMS.register("red_torch", () -> new StandingAndWallBlockItem(ModBlocks.RED_TORCH.get(), ModBlocks.RED_WALL_TORCH.get(), new Item.Properties(), Direction.DOWN));
    public static final RegistryObject<Item> YELLOW_TORCH = ITEMS.register("yellow_torch", () -> new StandingAndWallBlockItem(ModBlocks.YELLOW_TORCH.get(), ModBlocks.YELLOW_WALL_TORCH.get(), new Item.Properties(), Direction.DOWN));

    private ModItems() {
    }

    /**
     * Must be attached together with ModBlocks.register, or the torch suppliers above find no
     * blocks to link.
     */
    public static void register(final IEventBus eventBus) {
        ITEMS.register(eventBus);
    }
}
