/*
 * Sets up the mod at load time. The constructor attaches two listeners to the mod event bus,
 * registers networking and the particle, block and item registries, subscribes this instance to
 * the game-wide Forge bus for server events, and registers the common config. The mod-bus
 * listeners run later in the load sequence: one logs after common setup, and the other fills two
 * creative tabs with the mod's items.
 */
package com.evteto;

import com.evteto.network.ModNetworking;
import com.evteto.registry.ModBlocks;
import com.evteto.registry.ModItems;
import com.evteto.registry.ModParticles;
import com.mojang.logging.LogUtils;

import net.minecraft.world.item.CreativeModeTabs;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

@Mod(EvteTo.MOD_ID)
public class EvteTo {

    public static final String MOD_ID = "evteto";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Runs once when the mod is constructed, so listeners and registries are attached before the
     * mod bus fires the events they wait for.
     */
    public EvteTo(FMLJavaModLoadingContext context) {
        IEventBus modBus = context.getModEventBus();

        modBus.addListener(this::commonSetup);
        modBus.addListener(this::addCreative);

        ModNetworking.register();
        ModParticles.register(modBus);
        ModBlocks.register(modBus);
        ModItems.register(modBus);

        // Registering the instance lets the annotated onServerStarting handler receive events from
        // the Forge bus. The mod-bus listeners above are attached separately and do not depend on
        // this call.
        MinecraftForge.EVENT_BUS.register(this);

        // The common config is read from evteto-common.toml using the EvteToConfig.SPEC
        // layout.
        context.registerConfig(
                ModConfig.Type.COMMON,
                EvteToConfig.SPEC,
                EvteToConfig.COMMON_CONFIG_FILE);
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        LOGGER.info("EvteTo common setup complete");
    }

    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        LOGGER.info("EvteTo server starting");
    }

    /**
     * Called once per creative tab being built. Tab keys are compared by identity, so each group
     * of items goes only into the tab whose key matches, and every other tab is left unchanged.
     */
    private void addCreative(BuildCreativeModeTabContentsEvent event) {
        if (event.getTabKey() == CreativeModeTabs.f_256869_) {
            event.accept(ModItems.KEEPER_GLOVE);
            event.accept(ModItems.RALLY_FLAG);
            event.accept(ModItems.BROKEN_FLAG);
        }
        if (event.getTabKey() == CreativeModeTabs.f_256791_) {
            event.accept(ModItems.GREEN_TORCH);
            event.accept(ModItems.BLUE_TORCH);
            event.accept(ModItems.RED_TORCH);
            event.accept(ModItems.YELLOW_TORCH);
        }
    }
}
