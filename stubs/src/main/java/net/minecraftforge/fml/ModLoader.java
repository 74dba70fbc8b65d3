// Stand-in for Forge's ModLoader, written for this project.
package net.minecraftforge.fml;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

/** The host: loads the mods found on the classpath (each root holding a META-INF/mods.toml) and starts a server. */
public class ModLoader {
    private static MinecraftServer server;
    private static IEventBus modBus;

    public static MinecraftServer server() {
        return server;
    }

    public static IEventBus modBus() {
        return modBus;
    }

    /** Loads the mod as the game would and returns the started server; the caller ticks it. */
    public static MinecraftServer start(Dist dist, Path runDir) {
        FMLEnvironment.dist = dist;
        FMLPaths.gameDir = runDir;
        MinecraftForge.EVENT_BUS = new EventBus();
        // All mods share this one bus, unlike Forge, which gives each mod its own, so a mod also
        // sees other mods' mod-bus events.
        modBus = new EventBus();
        List<Class<?>> classes = scanModClasses();
        List<FMLJavaModLoadingContext> contexts = new ArrayList<>();
        for (Class<?> type : classes) {
            if (type.isAnnotationPresent(Mod.class)) {
                FMLJavaModLoadingContext context = new FMLJavaModLoadingContext(modBus);
                construct(type, context);
                contexts.add(context);
            }
        }
        for (Class<?> type : classes) {
            // The annotation's modid is not checked here, unlike Forge, which registers a
            // subscriber only with the mod it names.
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber != null && Arrays.asList(subscriber.value()).contains(dist)) {
                (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(type);
            }
        }
        // Only these three registries get a RegisterEvent here, unlike Forge, which posts one for
        // every registry, so other DeferredRegisters create nothing.
        modBus.post(new RegisterEvent(ForgeRegistries.BLOCKS));
        modBus.post(new RegisterEvent(ForgeRegistries.ITEMS));
        modBus.post(new RegisterEvent(ForgeRegistries.PARTICLE_TYPES));
        for (FMLJavaModLoadingContext context : contexts) {
            for (ModConfig config : context.configs) {
                config.spec().load(FMLPaths.CONFIGDIR.get().resolve(config.fileName()));
                // Posted with no ModConfig attached and to every mod's listeners, unlike Forge,
                // whose Loading event carries its config and reaches only the owning mod.
                modBus.post(new ModConfigEvent.Loading());
            }
        }
        modBus.post(new FMLCommonSetupEvent());
        if (dist == Dist.CLIENT) {
            modBus.post(new FMLClientSetupEvent());
        }
        buildCreativeTabs();
        server = new MinecraftServer(runDir);
        for (ServerLevel level : server.m_129785_()) {
            MinecraftForge.EVENT_BUS.post(new LevelEvent.Load(level));
        }
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(server));
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        if (dist == Dist.CLIENT) {
            ServerPlayer player = new ServerPlayer(server, server.overworld(), "Dev");
            server.m_6846_().placeNewPlayer(player);
            Minecraft.start(modBus, server, player);
        }
        return server;
    }

    private static void construct(Class<?> type, FMLJavaModLoadingContext context) {
        try {
            type.getConstructor(FMLJavaModLoadingContext.class).newInstance(context);
        } catch (InvocationTargetException exception) {
            if (exception.getCause() instanceof RuntimeException runtime) {
                throw runtime;
            }
            throw new IllegalStateException("Constructing " + type.getName() + " failed", exception.getCause());
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException(exception);
        }
    }

    /** One event per tab key constant of CreativeModeTabs. */
    @SuppressWarnings("unchecked")
    private static void buildCreativeTabs() {
        // Only tab keys that are static fields of CreativeModeTabs get an event, unlike Forge,
        // which also posts one for each tab a mod registers.
        for (Field field : CreativeModeTabs.class.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == ResourceKey.class) {
                try {
                    modBus.post(new BuildCreativeModeTabContentsEvent((ResourceKey<CreativeModeTab>) field.get(null)));
                } catch (IllegalAccessException exception) {
                    throw new IllegalStateException(exception);
                }
            }
        }
    }

    /**
     * The classes (loaded, not initialised) of every classpath root, folder or jar, that holds a META-INF/mods.toml,
     * outside the stand-in packages; each mods.toml's [[mods]] entries go to the ModList.
     */
    private static List<Class<?>> scanModClasses() {
        ClassLoader loader = ModLoader.class.getClassLoader();
        List<Class<?>> classes = new ArrayList<>();
        try {
            for (URL url : Collections.list(loader.getResources("META-INF/mods.toml"))) {
                readModsToml(url);
                List<String> names = new ArrayList<>();
                if (url.getProtocol().equals("jar")) {
                    String file = url.getPath().substring(0, url.getPath().indexOf("!/"));
                    try (JarFile jar = new JarFile(Path.of(new URI(file)).toFile())) {
                        jar.stream().forEach(entry -> names.add(entry.getName()));
                    }
                } else {
                    Path root = Path.of(url.toURI()).getParent().getParent();
                    try (Stream<Path> files = Files.walk(root)) {
                        files.forEach(file -> names.add(root.relativize(file).toString().replace('\\', '/')));
                    }
                }
                for (String name : names) {
                    if (name.endsWith(".class") && !name.endsWith("-info.class")
                            && !name.startsWith("net/minecraft") && !name.startsWith("com/mojang/")) {
                        classes.add(Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, loader));
                    }
                }
            }
        } catch (IOException | ReflectiveOperationException | java.net.URISyntaxException exception) {
            throw new IllegalStateException("Scanning the mod classes failed", exception);
        }
        return classes;
    }

    private static void readModsToml(URL url) throws IOException {
        try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            List<Config> mods = new TomlParser().parse(reader).get("mods");
            for (Config mod : mods) {
                String modId = mod.get("modId");
                ModList.get().mods.put(modId, new ModContainer(
                        new ModContainer.ModInfo(modId, new ModContainer.ArtifactVersion(mod.get("version")))));
            }
        }
    }
}
