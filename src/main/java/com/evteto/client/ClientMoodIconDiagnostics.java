/*
 * Builds a text diagnostic about how keeper mood icons should render for villagers near the local
 * player. It shows the result in the player's chat and in the log, and can forward it to the
 * server. The report collects the player's identity and position, installed mod versions, team and
 * config state, and render counters from KeeperClientDebugEvents. It adds one line per nearby
 * villager, joined with its cached ClientVillagerDebugState entry, plus any cache entries whose
 * entity no longer exists on the client. Runtime failures during building are caught, so callers
 * get null instead of an exception.
 */
package com.evteto.client;

import com.evteto.EvteTo;
import com.evteto.EvteToConfig;
import com.evteto.core.team.KeeperTeams;
import com.evteto.network.ModNetworking;
import com.evteto.villager.KeeperMood;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.npc.Villager;
import net.minecraftforge.fml.ModList;

public final class ClientMoodIconDiagnostics {

    /**
     * Search radius in blocks. It is used once to grow the player's box and again, squared to
     * 2304, as the exact distance cut.
     */
    private static final double RANGE = 48.0;
    /**
     * A soft cap in characters, checked only after a whole villager line is appended. The report
     * can therefore run past it by one line, the truncation marker and the stale-cache lines.
     */
    private static final int MAX_REPORT_LENGTH = 30_000;

    private ClientMoodIconDiagnostics() {}

    /**
     * The report is sent only when building succeeded. A null means the failure was already logged
     * and, with a player present, shown in chat, so nothing is sent.
     */
    public static void sendReport() {
        String report = buildAndShowReport();
        if (report != null) {
            ModNetworking.sendMoodIconDebugReport(report);
        }
    }

    /**
     * Builds and shows the report without sending it, returning 1 on success and 0 when building
     * failed.
     */
    public static int showLocalReport() {
        return buildAndShowReport() == null ? 0 : 1;
    }

    /**
     * Shared path for both entry points. The report appears in chat only when a local player
     * exists, but it is always logged. Any RuntimeException is logged with its stack trace, shown
     * in chat when possible, and turned into null.
     */
    private static String buildAndShowReport() {
        Minecraft minecraft = Minecraft.m_91087_();
        try {
            String report = buildReport();
            if (minecraft.f_91074_ != null) {
                minecraft.f_91074_.m_213846_(Component.m_237113_("Keeper mood icon client diagnostic:\n" + report));
            }
            EvteTo.LOGGER.info("Keeper mood icon client diagnostic:\n{}", report);
            return report;
        } catch (RuntimeException error) {
            EvteTo.LOGGER.error("Keeper mood icon client diagnostic failed", error);
            if (minecraft.f_91074_ != null) {
                minecraft.f_91074_.m_213846_(Component.m_237113_("Keeper mood icon client diagnostic failed: " + error));
            }
            return null;
        }
    }

    private static String buildReport() {
        Minecraft minecraft = Minecraft.m_91087_();
        // Without a player or level there is nothing to inspect, so a one-line marker becomes the
        // report instead of failing. The marker is still shown, logged and, from sendReport, sent.
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null) {
            return "CLIENT unavailable: player or level is null";
        }

        String activeTeam = KeeperTeams.getActivePlayerTeam(minecraft.f_91074_);
        String storedTeam = KeeperTeams.getStoredTeamName(minecraft.f_91074_).orElse("<missing>");
        StringBuilder report = new StringBuilder();
        report.append("CLIENT player=").append(minecraft.f_91074_.m_6302_())
                .append(" uuid=").append(minecraft.f_91074_.m_20148_())
                .append(" dimension=").append(minecraft.f_91073_.m_46472_().m_135782_())
                .append(" pos=").append(posText(
                        minecraft.f_91074_.m_20185_(),
                        minecraft.f_91074_.m_20186_(),
                        minecraft.f_91074_.m_20189_()))
                .append('\n');
        report.append("CLIENT_MODS evteto=").append(modVersion(EvteTo.MOD_ID))
                .append(" keepercore=").append(modVersion("keepercore"))
                .append('\n');
        report.append("CLIENT_TEAM active=").append(activeTeam)
                .append(" stored=").append(storedTeam)
                .append('\n');
        report.append("CLIENT_CONFIG debugOverlayEnabled=").append(EvteToConfig.debugOverlayEnabled)
                .append(" villagerDebugView=").append(EvteToConfig.villagerDebugView)
                .append(" hideGui=").append(minecraft.f_91066_.f_92062_)
                .append(" renderHook=RenderLivingEvent.Post")
                .append('\n');
        report.append("CLIENT_RENDER ").append(KeeperClientDebugEvents.overlayRenderDiagnostics())
                .append('\n');

        // Candidates come from the player's box grown by 48 blocks each way, and the
        // squared-distance test then drops those outside the sphere. The list is ordered nearest
        // first, so truncation cuts the farthest villagers.
        List<Villager> villagers = minecraft.f_91073_.m_6443_(
                        Villager.class,
                        minecraft.f_91074_.m_20191_().m_82400_(RANGE),
                        villager -> villager.m_6084_()
                                && minecraft.f_91074_.m_20280_(villager) <= RANGE * RANGE)
                .stream()
                .sorted(Comparator.comparingDouble(minecraft.f_91074_::m_20280_))
                .toList();
        // One snapshot supplies the entry count and the stale-entry pass, while each villager line
        // looks up its own entry separately.
        Map<Integer, ClientVillagerDebugState.DebugInfo> cachedState = ClientVillagerDebugState.snapshot();
        report.append("CLIENT_NEARBY villagers=").append(villagers.size())
                .append(" cachedDebugEntries=").append(cachedState.size())
                .append('\n');

        for (Villager villager : villagers) {
            Optional<ClientVillagerDebugState.DebugInfo> debugInfo = ClientVillagerDebugState.get(villager.m_19879_());
            appendVillager(report, minecraft, villager, debugInfo);
            if (report.length() >= MAX_REPORT_LENGTH) {
                report.append("CLIENT_REPORT truncated=true\n");
                break;
            }
        }

        // Entries whose entity id no longer resolves in the client level are listed as stale. This
        // pass runs even after the villager list was truncated.
        for (Map.Entry<Integer, ClientVillagerDebugState.DebugInfo> entry : cachedState.entrySet()) {
            if (minecraft.f_91073_.m_6815_(entry.getKey()) == null) {
                report.append("CLIENT_STALE_CACHE entityId=").append(entry.getKey())
                        .append(" ageTicks=").append(cacheAge(minecraft, entry.getValue()))
                        .append(" team=").append(entry.getValue().team())
                        .append(" mood=").append(entry.getValue().mood())
                        .append('\n');
            }
        }
        return report.toString();
    }

    private static void appendVillager(StringBuilder report, Minecraft minecraft, Villager villager,
                                       Optional<ClientVillagerDebugState.DebugInfo> debugInfo) {
        report.append("CLIENT_VILLAGER entityId=").append(villager.m_19879_())
                .append(" uuid=").append(villager.m_20148_())
                .append(" pos=").append(posText(villager.m_20185_(), villager.m_20186_(), villager.m_20189_()))
                .append(" distance=").append(String.format("%.2f", minecraft.f_91074_.m_20270_(villager)))
                .append(" health=").append(String.format("%.1f/%.1f", villager.m_21223_(), villager.m_21233_()));

        // Villagers with no cached entry end their line here, so missing cache data stands out per
        // villager.
        if (debugInfo.isEmpty()) {
            report.append(" debugState=MISSING\n");
            return;
        }

        ClientVillagerDebugState.DebugInfo info = debugInfo.get();
        // Enemy villagers are expected to show a level badge and the others a mood texture. The
        // texture path is printed so it can be read alongside the texturePresent result.
        boolean enemy = KeeperClientDebugEvents.isEnemyVillager(villager, info);
        String renderChoice = enemy ? "ENEMY_LEVEL_BADGE" : "MOOD_ICON texture=" + moodTexture(info.mood());
        report.append(" debugState=PRESENT")
                .append(" ageTicks=").append(cacheAge(minecraft, info))
                .append(" serverTeam=").append(info.team())
                .append(" localTeam=").append(KeeperTeams.getActivePlayerTeam(minecraft.f_91074_))
                .append(" localStoredTeam=").append(KeeperTeams.getStoredTeamName(minecraft.f_91074_).orElse("<missing>"))
                .append(" exactTeamMatch=").append(info.team().equals(KeeperTeams.getActivePlayerTeam(minecraft.f_91074_)))
                .append(" overlayCallsLastTick=").append(KeeperClientDebugEvents.overlayRenderCallsLastTick(villager.m_19879_()))
                .append(" moodTracked=").append(info.moodTracked())
                .append(" happiness=").append(info.happiness())
                .append(" mood=").append(info.mood())
                .append(" level=").append(info.villagerLevel())
                .append(" renderChoice=").append(renderChoice)
                .append(" texturePresent=").append(texturePresent(minecraft, info.mood()))
                .append(" penaltyBed=").append(info.missingBedPenalty())
                .append(" penaltyJob=").append(info.missingJobBlockPenalty())
                .append(" penaltyWounded=").append(info.woundedPenalty())
                .append(" profession=").append(info.profession())
                .append(" portalProfession=").append(info.portalProfession())
                .append('\n');
    }

    /**
     * Ticks since the entry was recorded. It is -1 with no level, and clamped at 0 when the
     * entry's time is ahead. For example, level time 1200 and entry time 1150 give 50.
     */
    private static long cacheAge(Minecraft minecraft, ClientVillagerDebugState.DebugInfo info) {
        return minecraft.f_91073_ == null ? -1L : Math.max(0L, minecraft.f_91073_.m_46467_() - info.gameTime());
    }

    /**
     * Maps each of the three moods to its texture path in the mod's namespace, returned as a
     * namespace:path string.
     */
    private static String moodTexture(KeeperMood mood) {
        return switch (mood) {
            case HAPPY -> ResourceLocation.fromNamespaceAndPath(EvteTo.MOD_ID,
                    "textures/gui/mood/happy.png").toString();
            case SAD -> ResourceLocation.fromNamespaceAndPath(EvteTo.MOD_ID,
                    "textures/gui/mood/sad.png").toString();
            case ANGRY -> ResourceLocation.fromNamespaceAndPath(EvteTo.MOD_ID,
                    "textures/gui/mood/angry.png").toString();
        };
    }

    private static boolean texturePresent(Minecraft minecraft, KeeperMood mood) {
        // Parses the string back into a location and asks the client's resource lookup for it, so
        // false means the file was not found among loaded resources.
        ResourceLocation texture = ResourceLocation.parse(moodTexture(mood));
        return minecraft.m_91098_().m_213713_(texture).isPresent();
    }

    /**
     * Returns the version of a loaded mod, or <missing> when no container with that id is loaded.
     */
    private static String modVersion(String modId) {
        return ModList.get().getModContainerById(modId)
                .map(container -> container.getModInfo().getVersion().toString())
                .orElse("<missing>");
    }

    /**
     * Two decimals per coordinate, formatted with the default locale.
     */
    private static String posText(double x, double y, double z) {
        return String.format("%.2f,%.2f,%.2f", x, y, z);
    }
}
