/*
 * Tests the mod's operator commands (keeper_config, keeper_portal and keeper_debug) on one shared
 * client host, checking return codes, chat feedback, the saved config file and the effects in the
 * world. Each run call builds a command source at a chosen permission level, gathers its feedback
 * lines and leaves them joined in out, so each assertion reads the output of the latest run. The
 * host and the static EvteToConfig values are shared by every test here, so a value set by one
 * test stays in place for the tests after it.
 */
package com.evteto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evteto.network.MoodIconDebugRequestPacket;
import com.evteto.portal.KeeperPortalSavedData;
import com.evteto.villager.KeeperProfession;
import com.evteto.villager.KeeperVillagerData;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.network.simple.SimpleChannel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CommandsTest {
    static TestHost host;
    /**
     * Overwritten by every run call, so it must be read before the next command runs.
     */
    static String out;

    @BeforeAll
    static void start() {
        host = TestHost.client();
    }

    /**
     * Level 4 lets the commands through; commandsNeedPermissionLevelTwo shows that level 1 gets
     * "Unknown command" instead.
     */
    static int run(String line) {
        return run(4, line);
    }

    static int run(int permission, String line) {
        List<Component> lines = new ArrayList<>();
        // The int returned is the command's own result: 1 for a successful get or set, 0 for a
        // failure, and for list the number of entries shown.
        int result = host.server.getCommands().performPrefixedCommand(new CommandSourceStack(host.server, null, permission, lines::add), line);
        // Each message is flattened to plain text and joined with newlines, so one startsWith
        // check can span the header and the first entries.
        out = String.join("\n", lines.stream().map(Component::getString).toList());
        return result;
    }

    /**
     * Spawns a level-1 villager of profession f_35590_ on the given team at (x, 64, 0) and marks
     * it as a portal-spawned FARMER, so config reapply and the job map both pick it up. Each
     * caller passes its own x to keep villagers apart.
     */
    static Villager portalFarmer(String team, double x) {
        Villager villager = host.villager(VillagerProfession.f_35590_, 1, team, x, 64, 0);
        KeeperVillagerData.markPortalSpawnedProfession(villager, KeeperProfession.FARMER);
        return villager;
    }

    @Test
    void configSetSavesToFileAndReappliesToLoadedKeepers() throws Exception {
        host.player("Ops", null, 1000, 64, 0);
        Villager farmer = portalFarmer("Red", 1003);
        assertEquals(1, run("/keeper_config set farmerMaxHealth 100"));
        // The set echo shows the parsed value with its type: the text 100 becomes the Double
        // 100.0, and the reapply report follows on the next line.
        assertTrue(out.startsWith("farmerMaxHealth = 100.0 (Double)\nApplied runtime config to "), out);
        assertEquals(100.0, EvteToConfig.farmerMaxHealth);
        // The farmer was spawned before the set, so this proves set reapplies the config to
        // keepers that are already loaded.
        assertEquals(100.0F, farmer.m_21233_());
        assertTrue(Files.readString(host.runDir.resolve("config/evteto-common.toml")).contains("farmerMaxHealth = 100.0\n"));
        assertEquals(1, run("/keeper_config get farmerMaxHealth"));
        assertEquals("farmerMaxHealth = 100.0 (Double)", out);
        // The first page holds 50 entries, which is also the value returned; the header takes its
        // total from listConfigEntries and the first listed key is angryPortalSpeed.
        assertEquals(50, run("/keeper_config list"));
        assertTrue(out.startsWith("EvteTo config values 1-50 of " + EvteToConfig.listConfigEntries().size() + ":\nangryPortalSpeed = 0.45 (Double)\n"), out);
    }

    @Test
    void configSetParsesByTheKeysTypeAndFoldsDeathsDrop() {
        // Booleans accept only true or false, in any case: "yes" fails with the parser's message
        // and "TRUE" succeeds.
        assertEquals(0, run("/keeper_config set control_allies yes"));
        assertEquals("Could not set EvteTo config control_allies: Expected true or false", out);
        assertEquals(1, run("/keeper_config set control_allies TRUE"));
        assertTrue(EvteToConfig.controlAllies);
        // Parsing follows the key's declared type, so an Integer key refuses "25.0" even though
        // the number is whole.
        assertEquals(0, run("/keeper_config set farmerMeleeCooldownTicks 25.0"));
        assertTrue(out.startsWith("Could not set EvteTo config farmerMeleeCooldownTicks: "), out);
        assertEquals(1, run("/keeper_config set farmerMeleeCooldownTicks 25"));
        assertEquals(25, EvteToConfig.farmerMeleeCooldownTicks);
        // A range failure returns 0 and leaves the earlier 25 in place.
        assertEquals(0, run("/keeper_config set farmerMeleeCooldownTicks 0"));
        assertEquals("Could not set EvteTo config farmerMeleeCooldownTicks: Value out of range for farmerMeleeCooldownTicks: 0", out);
        assertEquals(25, EvteToConfig.farmerMeleeCooldownTicks);
        // A Double key takes integer text, so 9 is stored and echoed as 9.0.
        assertEquals(1, run("/keeper_config set farmerCombatRange 9"));
        assertTrue(out.startsWith("farmerCombatRange = 9.0 (Double)"), out);
        // The choice is stored in lower case: "Emeralds" becomes "emeralds" and deathsDropEmeralds
        // turns true.
        run("/keeper_config set keeper_deaths_drop Emeralds");
        assertTrue(out.startsWith("keeper_deaths_drop = emeralds (String)"), out);
        assertTrue(EvteToConfig.deathsDropEmeralds());
        // After an unrecognised choice the value is gold, not the emeralds set just before.
        run("/keeper_config set keeper_deaths_drop diamonds");
        assertEquals("gold", EvteToConfig.deathsDrop);
    }

    @Test
    void unknownKeyIsRefusedByGetAndSet() {
        // Get and set both return 0 for an unknown key; set wraps the same message in its "Could
        // not set" prefix.
        assertEquals(0, run("/keeper_config get noSuchKey"));
        assertEquals("Unknown EvteTo config key: noSuchKey", out);
        assertEquals(0, run("/keeper_config set noSuchKey 1"));
        assertEquals("Could not set EvteTo config noSuchKey: Unknown EvteTo config key: noSuchKey", out);
    }

    @Test
    void listPagesFromStartLineClampsPastTheEndAndRefusesZero() {
        // The argument is a 1-based start entry. With 51 the page covers 51-100 and returns 50; a
        // start past the end is clamped to the last entry alone, so for size entries 100000 gives
        // "size-size" and returns 1. Zero is refused by the integer argument's minimum of 1 before
        // the command body runs.
        int size = EvteToConfig.listConfigEntries().size();
        assertEquals(50, run("/keeper_config list 51"));
        assertTrue(out.startsWith("EvteTo config values 51-100 of " + size + ":"), out);
        assertEquals(1, run("/keeper_config list 100000"));
        assertTrue(out.startsWith("EvteTo config values " + size + "-" + size + " of " + size + ":"), out);
        assertEquals(0, run("/keeper_config list 0"));
        assertTrue(out.contains("Integer must not be less than 1, found 0"), out);
    }

    @Test
    void commandsNeedPermissionLevelTwo() {
        // At level 1 all three commands are hidden, so dispatch reports an unknown command rather
        // than a permission error.
        for (String line : List.of("/keeper_config list", "/keeper_portal reset_job_map", "/keeper_debug mood_icons Dev")) {
            assertEquals(0, run(1, line));
            assertTrue(out.startsWith("Unknown command"), out);
        }
        // A real player raised to level 2 runs list and gets the full 50, so level 2 is enough.
        ServerPlayer player = host.player("Mod", null, -1000, 64, 0);
        player.setPermissionLevel(2);
        assertEquals(50, host.server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), "/keeper_config list"));
    }

    @Test
    void resetJobMapClearsAndRebuildsPortalOwnership() {
        // Builds stale ownership: a job block at (2000, 64, 5) is registered for team Blue and
        // assigned to a random UUID with no entity behind it, while a live Blue farmer stands at x
        // 2000.
        KeeperPortalSavedData data = KeeperPortalSavedData.get(host.level);
        BlockPos job = new BlockPos(2000, 64, 5);
        host.level.m_7731_(job, Blocks.f_50715_.m_49966_(), 3);
        UUID ghost = UUID.randomUUID();
        data.addJob("Blue", KeeperProfession.FARMER, job);
        data.addVillager("Blue", ghost, KeeperProfession.FARMER);
        data.assignJob("Blue", job, ghost);
        Villager farmer = portalFarmer("Blue", 2000);
        // System.err is swapped to capture the completion log and restored in finally so later
        // output isn't captured.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            assertTrue(run("/keeper_portal reset_job_map") > 0);
        } finally {
            System.setErr(err);
        }
        // The log and the chat both report 2 loaded dimensions.
        assertTrue(log.toString().contains("[AggressiveVillagers] reset_job_map completed: dimensions=2,"), log.toString());
        assertTrue(out.startsWith("Reset EvteTo portal job map in 2 loaded dimension(s)."), out);
        assertTrue(out.contains("Cleared job owners: 1\n"), out);
        // After the reset the ghost entry is gone and the job at that position is owned by the
        // live farmer.
        assertTrue(data.villagerEntry(ghost).isEmpty());
        assertTrue(data.villagerEntry(farmer.m_20148_()).isPresent());
        assertEquals(farmer.m_20148_(), data.jobAt(job).orElseThrow().owner());
    }

    @Test
    void moodIconsReportsOnServerAndLocalClientAnswersToTheLog() {
        // Two villagers at z 40, one at x 3000 and one at x 3040; only one counts as nearby for
        // Remote at (3000, 64, 0), so the second lies outside the server's scan.
        host.villager(VillagerProfession.f_35590_, 1, null, 3000, 64, 40);
        host.villager(VillagerProfession.f_35590_, 1, null, 3040, 64, 40);
        ServerPlayer remote = host.player("Remote", null, 3000, 64, 0);
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            assertEquals(1, run("/keeper_debug mood_icons Remote"));
            assertTrue(out.startsWith("Keeper mood icon server diagnostic:\nSERVER player=Remote "), out);
            assertTrue(out.contains("\nSERVER_NEARBY villagers=1\n"), out);
            assertTrue(out.contains("\nSERVER_MODS evteto=1.0.0 "), out);
            // The request for Remote goes out as the last packet in SimpleChannel.SENT, addressed
            // to that player.
            assertEquals(remote, SimpleChannel.SENT.get(SimpleChannel.SENT.size() - 1).target());
            // Dev is the local client player, so its request is answered: the client reply shows
            // up in the log and in Dev's system messages, while Remote sends no reply.
            assertEquals(1, run("/keeper_debug mood_icons Dev"));
        } finally {
            System.setErr(err);
        }
        assertTrue(SimpleChannel.SENT.get(SimpleChannel.SENT.size() - 1).packet() instanceof MoodIconDebugRequestPacket);
        assertTrue(log.toString().contains("Keeper mood icon server diagnostic:\nSERVER player=Dev "), log.toString());
        assertTrue(log.toString().contains("Keeper mood icon client diagnostic from Dev ("), log.toString());
        assertTrue(Minecraft.m_91087_().f_91074_.systemMessages.stream()
                .anyMatch(line -> line.getString().startsWith("Keeper mood icon client diagnostic:\n")));
        assertFalse(log.toString().contains("from Remote"));
    }
}
