/*
 * Registers three operator command trees on command registration and answers each one with chat
 * text. keeper_config lists, reads and changes EvteToConfig entries. keeper_portal reset_job_map
 * rebuilds the portal job map in every loaded level. keeper_debug mood_icons builds a server
 * villager report for one player and asks that player's client for its own. All three trees share
 * the same source requirement with argument 2. Each handler returns a count as the command result:
 * entries shown, entries changed, or items cleared. A config change runs in this order: the value
 * is stored, its side effects run, then it is reapplied to loaded villagers.
 */
package com.evteto.event;

import com.evteto.EvteTo;
import com.evteto.EvteToConfig;
import com.evteto.core.debug.KeeperDebugLog;
import com.evteto.core.team.KeeperTeams;
import com.evteto.network.ModNetworking;
import com.evteto.portal.KeeperPortalTracker;
import com.evteto.villager.KeeperMoodSystem;
import com.evteto.villager.KeeperProfession;
import com.evteto.villager.KeeperVillagerData;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.npc.Villager;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

/**
 * Registers server-side EvteTo commands for live configuration, portal recovery, and diagnostics.
 */
@Mod.EventBusSubscriber(modid = "evteto")
public final class KeeperDebugCommandEvents {

    /**
     * Maximum entries shown by one list call. Later entries are reached by passing a larger
     * start_line.
     */
    private static final int CONFIG_LIST_PAGE_SIZE = 50;

    private KeeperDebugCommandEvents() {}

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.m_82127_("keeper_config")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("list")
                        .executes(context -> listKeeperConfig(context, 1))
                        .then(Commands.m_82129_("start_line", IntegerArgumentType.integer(1))
                                .executes(context -> listKeeperConfig(context, IntegerArgumentType.getInteger(context, "start_line")))))
                .then(Commands.m_82127_("get")
                        .then(Commands.m_82129_("key", StringArgumentType.word())
                                .executes(context -> getKeeperConfig(context, StringArgumentType.getString(context, "key")))))
                .then(Commands.m_82127_("set")
                        .then(Commands.m_82129_("key", StringArgumentType.word())
                                .then(Commands.m_82129_("value", StringArgumentType.greedyString())
                                        .executes(context -> setKeeperConfig(
                                                context,
                                                StringArgumentType.getString(context, "key"),
                                                StringArgumentType.getString(context, "value")))))));
        event.getDispatcher().register(Commands.m_82127_("keeper_portal")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("reset_job_map")
                        .executes(KeeperDebugCommandEvents::resetPortalJobMap)));
        // The player argument picks a single player, and the handler builds its report around that
        // player.
        event.getDispatcher().register(Commands.m_82127_("keeper_debug")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("mood_icons")
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .executes(context -> requestMoodIconDebug(context, EntityArgument.m_91474_(context, "player"))))));
    }

    /**
     * Pages through the config entries using 1-based line numbers. For example, with 120 entries
     * and start_line 101, startIndex is 100 and endExclusive is 120. The header then reads
     * "101-120 of 120" and the method returns 20.
     */
    private static int listKeeperConfig(CommandContext<CommandSourceStack> context, int startLine) {
        List<EvteToConfig.ConfigEntry> entries = EvteToConfig.listConfigEntries();
        // An empty list has to return here, because the clamp below would otherwise produce index
        // -1.
        if (entries.isEmpty()) {
            context.getSource().m_288197_(() -> Component.m_237113_("EvteTo has no exposed config values."), false);
            return 0;
        }
        // A start past the end is clamped to the last entry. With 120 entries and start_line 500,
        // only entry 120 is shown as "120-120 of 120".
        int startIndex = Math.min(startLine - 1, entries.size() - 1);
        int endExclusive = Math.min(startIndex + CONFIG_LIST_PAGE_SIZE, entries.size());
        StringBuilder text = new StringBuilder("EvteTo config values ")
                .append(startIndex + 1)
                .append("-")
                .append(endExclusive)
                .append(" of ")
                .append(entries.size())
                .append(":");
        for (int index = startIndex; index < endExclusive; index++) {
            EvteToConfig.ConfigEntry entry = entries.get(index);
            text.append("\n")
                    .append(entry.key())
                    .append(" = ")
                    .append(entry.value())
                    .append(" (")
                    .append(entry.type())
                    .append(")");
        }
        context.getSource().m_288197_(() -> Component.m_237113_(text.toString()), false);
        // The command result is the number of entries actually printed.
        return endExclusive - startIndex;
    }

    /**
     * Unknown keys are reported as a failure and return 0. Known keys print key, value and type,
     * and return 1.
     */
    private static int getKeeperConfig(CommandContext<CommandSourceStack> context, String key) {
        Optional<EvteToConfig.ConfigEntry> entry = EvteToConfig.getConfigEntry(key);
        if (entry.isEmpty()) {
            context.getSource().m_81352_(Component.m_237113_("Unknown EvteTo config key: " + key));
            return 0;
        }
        EvteToConfig.ConfigEntry configEntry = entry.get();
        context.getSource().m_288197_(
                () -> Component.m_237113_(configEntry.key() + " = " + configEntry.value() + " (" + configEntry.type() + ")"),
                false);
        return 1;
    }

    /**
     * A RuntimeException thrown while storing the value, applying side effects or reapplying to
     * villagers is caught. Its message goes back to the sender and the command returns 0.
     */
    private static int setKeeperConfig(CommandContext<CommandSourceStack> context, String key, String value) {
        try {
            EvteToConfig.ConfigEntry entry = EvteToConfig.setConfigEntry(key, value);
            // Side effects receive the key from the stored entry rather than the typed one, so the
            // key check compares against the entry's own key.
            applyConfigSideEffects(context, entry.key());
            // Pushes the new runtime config onto villagers that are currently loaded. The count it
            // returns appears in the confirmation.
            int reappliedVillagers = KeeperVillagerAiEvents.reapplyConfigToLoadedVillagers(context.getSource().m_81377_());
            context.getSource().m_288197_(() -> Component.m_237113_(entry.key()
                    + " = " + entry.value()
                    + " (" + entry.type() + ")"
                    + "\nApplied runtime config to " + reappliedVillagers + " loaded EvteTo villagers."
                    + "\n" + configEditedMessage()), true);
            return 1;
        } catch (RuntimeException exception) {
            context.getSource().m_81352_(Component.m_237113_("Could not set EvteTo config " + key + ": " + exception.getMessage()));
            return 0;
        }
    }

    /**
     * Only keep_villager_control_icons has an extra effect, and only when the new value is true.
     * Each player the server returns is then passed to ensureControlIcons. Setting it to false
     * does nothing here.
     */
    private static void applyConfigSideEffects(CommandContext<CommandSourceStack> context, String key) {
        if ("keep_villager_control_icons".equals(key) && EvteToConfig.keepVillagerControlIcons) {
            context.getSource().m_81377_().m_6846_().m_11314_().forEach(KeeperControlIconEvents::ensureControlIcons);
        }
    }

    private static String configEditedMessage() {
        return "Config file edited: " + EvteToConfig.configFilePath()
                + "\nTo restore defaults, remove the existing config and EvteTo will create a new one the next time the game loads."
                + "\nYou can back up this file and share it as your balance patch with others.";
    }

    /**
     * Resets the job map in every loaded server level and sums the four counters from each result.
     * The totals are logged and reported to the sender.
     */
    private static int resetPortalJobMap(CommandContext<CommandSourceStack> context) {
        int dimensions = 0;
        int clearedVillagers = 0;
        int clearedJobOwners = 0;
        int clearedBedOwners = 0;
        int reRegisteredVillagers = 0;

        for (ServerLevel level : context.getSource().m_81377_().m_129785_()) {
            KeeperPortalTracker.JobMapResetResult result = KeeperPortalTracker.resetJobMap(level);
            dimensions++;
            clearedVillagers += result.clearedVillagers();
            clearedJobOwners += result.clearedJobOwners();
            clearedBedOwners += result.clearedBedOwners();
            reRegisteredVillagers += result.reRegisteredVillagers();
        }

        // The lambda passed to the source can capture only effectively final locals, so the
        // running totals are copied first.
        int finalDimensions = dimensions;
        int finalClearedVillagers = clearedVillagers;
        int finalClearedJobOwners = clearedJobOwners;
        int finalClearedBedOwners = clearedBedOwners;
        int finalReRegisteredVillagers = reRegisteredVillagers;
        KeeperDebugLog.append("AggressiveVillagers",
                "reset_job_map completed: dimensions=" + finalDimensions
                        + ", clearedVillagers=" + finalClearedVillagers
                        + ", clearedJobOwners=" + finalClearedJobOwners
                        + ", clearedBedOwners=" + finalClearedBedOwners
                        + ", reRegisteredVillagers=" + finalReRegisteredVillagers
                        + ".");
        context.getSource().m_288197_(() -> Component.m_237113_("Reset EvteTo portal job map in " + finalDimensions + " loaded dimension(s)."
                + "\nCleared saved villagers: " + finalClearedVillagers
                + "\nCleared job owners: " + finalClearedJobOwners
                + "\nCleared bed owners: " + finalClearedBedOwners
                + "\nRe-registered loaded portal villagers: " + finalReRegisteredVillagers), true);
        // The command result is the sum of all four counts, so it is 0 when nothing was cleared or
        // re-registered.
        return clearedVillagers + clearedJobOwners + clearedBedOwners + reRegisteredVillagers;
    }

    /**
     * The server report is built first so the same text goes to the log and to the sender. The
     * client request is sent in between, and the client's answer arrives separately.
     */
    private static int requestMoodIconDebug(CommandContext<CommandSourceStack> context, ServerPlayer player) {
        String serverReport = buildServerMoodIconReport(player);
        EvteTo.LOGGER.info("Keeper mood icon server diagnostic:\n{}", serverReport);
        ModNetworking.requestMoodIconDebug(player);
        context.getSource().m_288197_(() -> Component.m_237113_("Keeper mood icon server diagnostic:\n"
                + serverReport
                + "Client diagnostic has been requested from " + player.m_6302_()
                + " and will appear in that player's chat and the server log."), false);
        return 1;
    }

    /**
     * Collects living villagers within 48 blocks, nearest first. It emits one line each for
     * player, mods, team, config and nearby count, then one SERVER_VILLAGER line per villager.
     * Every line is prefixed SERVER_ so it can be told apart from the client diagnostic.
     */
    private static String buildServerMoodIconReport(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        String playerTeam = KeeperTeams.getActivePlayerTeam(player);
        String storedTeam = KeeperTeams.getStoredTeamName(player).orElse("<missing>");
        // The same range drives the search and the overlayRange value in the report.
        double range = 48.0D;
        // The inflated bounding box is only a coarse filter. The predicate keeps villagers whose
        // squared distance is at most 48 × 48 = 2304, which trims the box corners to a sphere.
        List<Villager> villagers = level.m_6443_(
                Villager.class,
                player.m_20191_().m_82400_(range),
                villager -> villager.m_6084_() && player.m_20280_(villager) <= range * range);
        List<Villager> sortedVillagers = villagers.stream()
                .sorted(Comparator.comparingDouble(player::m_20280_))
                .toList();

        StringBuilder report = new StringBuilder();
        report.append("SERVER player=").append(player.m_6302_())
                .append(" uuid=").append(player.m_20148_())
                .append(" dimension=").append(level.m_46472_().m_135782_())
                .append(" pos=").append(posText(player.m_20185_(), player.m_20186_(), player.m_20189_()))
                .append('\n');
        report.append("SERVER_MODS evteto=").append(modVersion("evteto"))
                .append(" keepercore=").append(modVersion("keepercore"))
                .append('\n');
        report.append("SERVER_TEAM active=").append(playerTeam)
                .append(" stored=").append(storedTeam)
                .append(" alliances=").append(KeeperTeams.alliancesText(level))
                .append('\n');
        report.append("SERVER_CONFIG debugOverlayEnabled=").append(EvteToConfig.debugOverlayEnabled)
                .append(" villagerDebugView=").append(EvteToConfig.villagerDebugView)
                .append(" overlayRange=").append(range)
                .append('\n');
        report.append("SERVER_NEARBY villagers=").append(sortedVillagers.size()).append('\n');

        for (Villager villager : sortedVillagers) {
            // "None" stands in for a missing team, both in the output and as the marker that skips
            // the friendliness check.
            String villagerTeam = KeeperTeams.getTeam(villager).orElse("None");
            // exactTeamMatch is plain string equality. friendlyByCore can also be true for
            // different teams that are allied.
            boolean exactTeamMatch = playerTeam.equals(villagerTeam);
            // A villager without a team is never reported as friendly, whatever the alliance data
            // says.
            boolean friendlyByCore = !"None".equals(villagerTeam)
                    && KeeperTeams.areFriendlyTeams(level, playerTeam, villagerTeam);
            report.append("SERVER_VILLAGER entityId=").append(villager.m_19879_())
                    .append(" uuid=").append(villager.m_20148_())
                    .append(" pos=").append(posText(villager.m_20185_(), villager.m_20186_(), villager.m_20189_()))
                    .append(" distance=").append(String.format("%.2f", player.m_20270_(villager)))
                    .append(" health=").append(String.format("%.1f/%.1f", villager.m_21223_(), villager.m_21233_()))
                    .append(" team=").append(villagerTeam)
                    .append(" debugPacketTeam=").append(KeeperTeams.getTeam(villager).orElse("-"))
                    .append(" exactTeamMatch=").append(exactTeamMatch)
                    .append(" friendlyByCore=").append(friendlyByCore)
                    .append(" moodTracked=").append(KeeperMoodSystem.shouldTrackMood(villager))
                    .append(" happiness=").append(KeeperVillagerData.getHappiness(villager))
                    .append(" mood=").append(KeeperVillagerData.getMood(villager))
                    .append(" level=").append(villager.m_7141_().m_35576_())
                    .append(" profession=").append(villager.m_7141_().m_35571_())
                    .append(" portalProfession=").append(KeeperVillagerData.getPortalSpawnedProfession(villager)
                            .map(KeeperProfession::id)
                            .orElse("-"))
                    .append(" alive=").append(villager.m_6084_())
                    .append('\n');
        }
        return report.toString();
    }

    private static String posText(double x, double y, double z) {
        return String.format("%.2f,%.2f,%.2f", x, y, z);
    }

    /**
     * Returns the loaded version string, or "<missing>" when no mod with that id is loaded.
     */
    private static String modVersion(String modId) {
        return ModList.get().getModContainerById(modId)
                .map(container -> container.getModInfo().getVersion().toString())
                .orElse("<missing>");
    }
}
