/*
 * Sets up the mod's client-only visuals on the mod event bus: item property overrides, torch block
 * render layers, flame particle providers and the held-item layers drawn on villagers. Each
 * handler runs once, during its own loading event. The item and block registrations are queued as
 * deferred work instead of running directly inside the setup handler. This class only attaches the
 * villager layers; each layer decides for itself when and what to draw.
 */
package com.evteto.client;

import com.evteto.EvteToConfig;
import com.evteto.registry.ModBlocks;
import com.evteto.registry.ModItems;
import com.evteto.registry.ModParticles;

import net.minecraft.client.particle.FlameParticle;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.VillagerRenderer;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

@Mod.EventBusSubscriber(modid = "evteto", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class KeeperClientEvents {
    private KeeperClientEvents() {
    }

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // enqueueWork defers the body until after the parallel setup phase, so that the global
        // vanilla property and render-layer tables are written from a single thread.
        event.enqueueWork(() -> {
            // All three items share one property id, so their model overrides can all key on
            // evteto:high_res.
            ResourceLocation highResProperty = ResourceLocation.fromNamespaceAndPath("evteto", "high_res");
            // The getter reads EvteToConfig.enableHighRes each time it is evaluated. Changing the
            // flag switches the model between 1.0 and 0.0 without registering again. The stack,
            // level, entity and seed arguments are ignored.
            ItemProperties.register(ModItems.KEEPER_GLOVE.get(), highResProperty,
                    (stack, level, entity, seed) -> EvteToConfig.enableHighRes ? 1.0F : 0.0F);
            ItemProperties.register(ModItems.RALLY_FLAG.get(), highResProperty,
                    (stack, level, entity, seed) -> EvteToConfig.enableHighRes ? 1.0F : 0.0F);
            ItemProperties.register(ModItems.BROKEN_FLAG.get(), highResProperty,
                    (stack, level, entity, seed) -> EvteToConfig.enableHighRes ? 1.0F : 0.0F);

            // Each of the four torch colours has a standing block and a wall block, and both get
            // the same render type. A new colour needs both of its blocks added here, or the
            // missing one keeps the default layer.
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.GREEN_TORCH.get(), RenderType.m_110463_());
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.GREEN_WALL_TORCH.get(), RenderType.m_110463_());
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.BLUE_TORCH.get(), RenderType.m_110463_());
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.BLUE_WALL_TORCH.get(), RenderType.m_110463_());
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.RED_TORCH.get(), RenderType.m_110463_());
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.RED_WALL_TORCH.get(), RenderType.m_110463_());
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.YELLOW_TORCH.get(), RenderType.m_110463_());
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.YELLOW_WALL_TORCH.get(), RenderType.m_110463_());
        });
    }

    @SubscribeEvent
    public static void registerParticleProviders(RegisterParticleProvidersEvent event) {
        // Every coloured flame reuses the vanilla flame particle behaviour. Only the sprite set
        // differs, and it comes from each particle type's own definition.
        event.registerSpriteSet(ModParticles.GREEN_FLAME.get(), FlameParticle.Provider::new);
        event.registerSpriteSet(ModParticles.BLUE_FLAME.get(), FlameParticle.Provider::new);
        event.registerSpriteSet(ModParticles.RED_FLAME.get(), FlameParticle.Provider::new);
        event.registerSpriteSet(ModParticles.YELLOW_FLAME.get(), FlameParticle.Provider::new);
    }

    @SubscribeEvent
    public static void addEntityRenderLayers(EntityRenderersEvent.AddLayers event) {
        // The renderer returned for this entity type is used as a VillagerRenderer. The null check
        // skips all layer setup when the event returns none.
        VillagerRenderer villagerRenderer = event.getRenderer(EntityType.f_20492_);
        if (villagerRenderer != null) {
            // Each layer is built with the villager renderer as its parent and with the item
            // renderer from the event context, which it uses to draw its stack.
            villagerRenderer.m_115326_(
                    new FarmerHoeLayer(villagerRenderer, event.getContext().m_174025_()));
            villagerRenderer.m_115326_(
                    new FletcherCrossbowLayer(villagerRenderer, event.getContext().m_174025_()));
            villagerRenderer.m_115326_(
                    new WeaponsmithAxeLayer(villagerRenderer, event.getContext().m_174025_()));
            villagerRenderer.m_115326_(
                    new ArmorerShieldLayer(villagerRenderer, event.getContext().m_174025_()));
            villagerRenderer.m_115326_(
                    new ToolsmithTorchLayer(villagerRenderer, event.getContext().m_174025_()));
            villagerRenderer.m_115326_(
                    new FishermanTridentLayer(villagerRenderer, event.getContext().m_174025_()));
            villagerRenderer.m_115326_(
                    new MasonTntLayer(villagerRenderer, event.getContext().m_174025_()));
            villagerRenderer.m_115326_(
                    new LeatherworkerSwordLayer(villagerRenderer, event.getContext().m_174025_()));
            villagerRenderer.m_115326_(
                    new CartographerBowLayer(villagerRenderer, event.getContext().m_174025_()));
            villagerRenderer.m_115326_(
                    new LibrarianBookLayer(villagerRenderer, event.getContext().m_174025_()));
        }
    }
}
