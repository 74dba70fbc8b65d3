/*
 * Checks what mod loading sets up on a dedicated-server host: registry ids under the evteto
 * namespace, creative tab contents, the network channel and the common config file. The last test
 * edits that file by hand and starts loading again to show the new values are read into
 * EvteToConfig.
 */
package com.evteto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evteto.network.MoodIconDebugRequestPacket;
import com.evteto.network.ModNetworking;
import com.evteto.registry.ModItems;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class LoadAndConfigTest {
    static TestHost host;

    @BeforeAll
    static void start() {
        host = TestHost.server();
    }

    /**
     * Looks each path up as evteto:path in the registry's entries and passes the path as the
     * assertion message, so a failure names the missing id.
     */
    static void assertIds(ForgeRegistry<?> registry, String... paths) {
        for (String path : paths) {
            assertTrue(registry.entries.containsKey(ResourceLocation.fromNamespaceAndPath("evteto", path)), path);
        }
    }

    @Test
    void loadRegistersContentChannelAndCreativeTabs() {
        // The four colour torches must exist as both blocks and items; the wall torch ids are
        // checked only in the block registry.
        String[] torches = {"green_torch", "blue_torch", "red_torch", "yellow_torch"};
        assertIds(ForgeRegistries.BLOCKS, torches);
        assertIds(ForgeRegistries.BLOCKS, "green_wall_torch", "blue_wall_torch", "red_wall_torch", "yellow_wall_torch");
        assertIds(ForgeRegistries.ITEMS, torches);
        assertIds(ForgeRegistries.ITEMS, "keeper_glove", "rally_flag", "broken_flag");
        assertIds(ForgeRegistries.PARTICLE_TYPES, "green_flame", "blue_flame", "red_flame", "yellow_flame");
        // List equality means each tab must hold exactly these items in this order: the three
        // icons in tab f_256869_, the four torches in tab f_256791_, and nothing in COMBAT.
        assertEquals(List.of(ModItems.KEEPER_GLOVE.get(), ModItems.RALLY_FLAG.get(), ModItems.BROKEN_FLAG.get()),
                BuildCreativeModeTabContentsEvent.CONTENTS.get(CreativeModeTabs.f_256869_));
        assertEquals(List.of(ModItems.GREEN_TORCH.get(), ModItems.BLUE_TORCH.get(), ModItems.RED_TORCH.get(), ModItems.YELLOW_TORCH.get()),
                BuildCreativeModeTabContentsEvent.CONTENTS.get(CreativeModeTabs.f_256791_));
        assertTrue(BuildCreativeModeTabContentsEvent.CONTENTS.get(CreativeModeTabs.COMBAT).isEmpty());
        ServerPlayer player = host.player("Chan", null, 0, 64, 0);
        // Sending the debug request must leave a MoodIconDebugRequestPacket addressed to that
        // player as the last entry in SimpleChannel.SENT.
        ModNetworking.requestMoodIconDebug(player);
        SimpleChannel.Sent sent = SimpleChannel.SENT.get(SimpleChannel.SENT.size() - 1);
        assertEquals(player, sent.target());
        assertTrue(sent.packet() instanceof MoodIconDebugRequestPacket);
    }

    @Test
    void configFileWrittenWithDefaultsAndHandEditReadOnNextLoad() throws Exception {
        Path file = host.runDir.resolve("config/evteto-common.toml");
        String text = Files.readString(file);
        // The file written on load carries each option's comment and range lines above its default
        // value, here 8.0 for farmerCombatRange.
        assertTrue(text.contains("#How far Farmers look for hostile mobs to attack.\n#Range: 1.0 ~ 64.0\nfarmerCombatRange = 8.0\n"));
        assertTrue(text.contains("keeper_deaths_drop = \"gold\""));
        assertEquals(8.0, EvteToConfig.farmerCombatRange);
        assertEquals("gold", EvteToConfig.deathsDrop);
        assertEquals(20, EvteToConfig.monsterRawGoldChance);
        // Three values are edited in the text, the deaths-drop choice in upper case. After
        // ModLoader.start runs again they are read back as 12.5, the lower-cased "emeralds" and 6.
        // The edited file and values remain for the rest of the run.
        Files.writeString(file, text.replace("farmerCombatRange = 8.0", "farmerCombatRange = 12.5")
                .replace("keeper_deaths_drop = \"gold\"", "keeper_deaths_drop = \"EMERALDS\"")
                .replace("monsterRawGoldChance = 20", "monsterRawGoldChance = 6"));
        ModLoader.start(Dist.DEDICATED_SERVER, host.runDir);
        assertEquals(12.5, EvteToConfig.farmerCombatRange);
        assertEquals("emeralds", EvteToConfig.deathsDrop);
        assertEquals(6, EvteToConfig.monsterRawGoldChance);
    }
}
