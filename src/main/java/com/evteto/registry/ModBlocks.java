/*
 * Declares eight torch blocks through a Forge deferred register, two for each of four colours: a
 * standing TeamTorchBlock and a TeamWallTorchBlock, both given that colour's flame particle handle
 * from ModParticles. The blocks are built only after register(eventBus) has attached BLOCKS to the
 * mod event bus and Forge runs block registration. Until then the RegistryObject fields are empty
 * handles, and ModItems reads them inside its own suppliers.
 */
package com.evteto.registry;

import com.evteto.block.TeamTorchBlock;
import com.evteto.block.TeamWallTorchBlock;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Holds the mod's standing and wall torch blocks, one pair per team colour, registered under the
 * "evteto" namespace.
 */
public final class ModBlocks {
    /**
     * Every entry shares the "evteto" namespace, so each name below becomes an id such as
     * evteto:green_torch, and names must stay unique within this register.
     */
    private static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "evteto");

    /**
     * Standing torches copy their properties from Blocks.f_50081_ and wall torches from
     * Blocks.f_50082_. The supplier passes the ModParticles handle itself without calling get(),
     * so no particle type is read when the block is built.
     */
    public static final RegistryObject<Block> GREEN_TORCH = BLOCKS.register("green_torch", () -> new TeamTorchBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50081_), ModParticles.GREEN_FLAME));
    public static final RegistryObject<Block> GREEN_WALL_TORCH = BLOCKS.register("green_wall_torch", () -> new TeamWallTorchBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50082_), ModParticles.GREEN_FLAME));
    public static final RegistryObject<Block> BLUE_TORCH = BLOCKS.register("blue_torch", () -> new TeamTorchBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50081_), ModParticles.BLUE_FLAME));
    public static final RegistryObject<Block> BLUE_WALL_TORCH = BLOCKS.register("blue_wall_torch", () -> new TeamWallTorchBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50082_), ModParticles.BLUE_FLAME));
    public static final RegistryObject<Block> RED_TORCH = BLOCKS.register("red_torch", () -> new TeamTorchBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50081_), ModParticles.RED_FLAME));
    public static final RegistryObject<Block> RED_WALL_TORCH = BLOCKS.register("red_wall_torch", () -> new TeamWallTorchBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50082_), ModParticles.RED_FLAME));
    public static final RegistryObject<Block> YELLOW_TORCH = BLOCKS.register("yellow_torch", () -> new TeamTorchBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50081_), ModParticles.YELLOW_FLAME));
    public static final RegistryObject<Block> YELLOW_WALL_TORCH = BLOCKS.register("yellow_wall_torch", () -> new TeamWallTorchBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50082_), ModParticles.YELLOW_FLAME));

    private ModBlocks() {
    }

    /**
     * Call this on the mod event bus before registration starts. ModItems calls get() on these
     * blocks inside its suppliers, so those calls fail unless this register is attached too.
     */
    public static void register(final IEventBus eventBus) {
        BLOCKS.register(eventBus);
    }
}
