// Stand-in for Minecraft's Minecraft (the client), written for this project.
package net.minecraft.client;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.entity.VillagerRenderer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/** The local client of the one player "Dev"; it draws nothing and records what it is asked to draw. */
public class Minecraft {
    private static Minecraft instance;

    public ClientLevel f_91073_;
    public LocalPlayer f_91074_;
    public final Options f_91066_ = new Options();
    public final Font f_91062_ = new Font();
    private final Camera camera = new Camera();
    public final GameRenderer f_91063_ = new GameRenderer(camera);
    public Screen f_91080_;
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher(camera);
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final ResourceManager resourceManager = new ResourceManager();
    /** Providers registered by RegisterParticleProvidersEvent, by particle type. */
    public final Map<ParticleType<?>, ParticleProvider<?>> particleProviders = new HashMap<>();
    private final CommandDispatcher<CommandSourceStack> clientCommands = new CommandDispatcher<>();
    private CommandSourceStack clientCommandSource;
    private ServerPlayer serverPlayer;

    public static Minecraft m_91087_() {
        return instance;
    }

    public static void start(IEventBus modBus, MinecraftServer server, ServerPlayer player) {
        Minecraft minecraft = new Minecraft();
        instance = minecraft;
        minecraft.serverPlayer = player;
        minecraft.f_91073_ = new ClientLevel(player.m_9236_());
        minecraft.f_91074_ = new LocalPlayer(minecraft.f_91073_, player.m_6302_(), player.m_20148_());
        minecraft.followServerPlayer();
        minecraft.camera.entity = minecraft.f_91074_;
        minecraft.clientCommandSource = new CommandSourceStack(server, null, 0, minecraft.f_91074_::m_213846_);
        EntityRendererProvider.Context context = new EntityRendererProvider.Context(minecraft.itemRenderer);
        // Only villagers get a renderer here, while the game's client registers one for every
        // entity type.
        minecraft.entityRenderDispatcher.renderers.put(EntityType.f_20492_, new VillagerRenderer(context));
        modBus.post(new EntityRenderersEvent.AddLayers(minecraft.entityRenderDispatcher.renderers, context));
        modBus.post(new RegisterParticleProvidersEvent(minecraft.particleProviders));
        MinecraftForge.EVENT_BUS.post(new RegisterClientCommandsEvent(minecraft.clientCommands));
        MinecraftForge.EVENT_BUS.register(minecraft);
    }

    /** Runs a line typed in chat on the client command dispatcher; a parse error goes to the player's chat in red. */
    public static int runClientCommand(String line) {
        try {
            // A leading slash is dropped, then the whole line is parsed against the one client
            // dispatcher filled by RegisterClientCommandsEvent. A syntax error returns 0 instead
            // of propagating.
            return instance.clientCommands.execute(line.startsWith("/") ? line.substring(1) : line, instance.clientCommandSource);
        } catch (CommandSyntaxException e) {
            instance.clientCommandSource.m_81352_(Component.m_237113_(e.getMessage()));
            return 0;
        }
    }

    /** The server sends the player's position each tick; the local player takes it. */
    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        followServerPlayer();
    }

    private void followServerPlayer() {
        ServerPlayer p = serverPlayer;
        // Copies position and rotation straight from the server player object once per server
        // tick, whereas the game's client learns them only from network packets.
        f_91074_.m_7678_(p.m_20185_(), p.m_20186_(), p.m_20189_(), p.yRot, p.xRot);
    }

    public EntityRenderDispatcher m_91290_() {
        return entityRenderDispatcher;
    }

    public RenderBuffers m_91269_() {
        return renderBuffers;
    }

    public ResourceManager m_91098_() {
        return resourceManager;
    }

    public ItemRenderer m_91291_() {
        return itemRenderer;
    }
}
