/*
 * Keeps per-team records of villagers, job blocks and beds in a level's saved data, plus a map
 * from block positions to team names that is read from a legacy key. Each team gets a TeamSection
 * keyed by its normalized name: villagers map to a profession, and job and bed entries at a
 * position carry an optional owner UUID. Callers get the instance through get, then change it
 * through the add, remove, assign, reset and clear methods, each of which calls m_77762_ after a
 * change. load and m_7176_ convert everything to and from nested CompoundTag lists. Villager and
 * block lookups other than legacyJobBlockTeam scan teams in insertion order and return the first
 * match.
 */
package com.evteto.portal;

import com.evteto.core.team.KeeperTeams;
import com.evteto.villager.KeeperProfession;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public class KeeperPortalSavedData extends SavedData {
    private static final String DATA_NAME = "evteto_portal_data";
    private static final String TEAMS_TAG = "Teams";
    private static final String TEAM_TAG = "Team";
    private static final String VILLAGERS_TAG = "Villagers";
    private static final String JOBS_TAG = "Jobs";
    private static final String BEDS_TAG = "Beds";
    private static final String ID_TAG = "Id";
    private static final String JOB_TAG = "Job";
    private static final String POS_TAG = "Pos";
    private static final String OWNER_TAG = "Owner";
    /**
     * Read by load, and written back by m_7176_ only while the legacy map still holds entries.
     */
    private static final String LEGACY_JOB_BLOCK_TEAMS_TAG = "JobBlockTeams";

    /**
     * Insertion order comes from KeeperTeams.allTeams in the constructor, then from any new names
     * added by team(). This order decides which team wins in every first-match scan and the order
     * in which sections are saved.
     */
    private final Map<String, TeamSection> teams = new LinkedHashMap<>();
    /**
     * Filled only by load. Entries leave through addJob, removeBlock or clearLegacyJobBlockTeam,
     * and nothing here adds new ones.
     */
    private final Map<BlockPos, String> legacyJobBlockTeams = new HashMap<>();

    /**
     * Every known team gets a section up front, so a team with no saved data still has a section
     * and is written out as one with empty lists.
     */
    public KeeperPortalSavedData() {
        for (String team : KeeperTeams.allTeams()) {
            this.teams.put(team, new TeamSection(team));
        }
    }

    /**
     * Hands load, the no-argument constructor and DATA_NAME to m_164861_ on the level's m_8895_
     * result; both factories start from one section per team in KeeperTeams.allTeams.
     */
    public static KeeperPortalSavedData get(ServerLevel level) {
        return level.m_8895_().m_164861_(KeeperPortalSavedData::load, KeeperPortalSavedData::new, DATA_NAME);
    }

    public static KeeperPortalSavedData load(CompoundTag tag) {
        KeeperPortalSavedData data = new KeeperPortalSavedData();
        ListTag teamEntries = tag.m_128437_(TEAMS_TAG, 10);
        for (int index = 0; index < teamEntries.size(); index++) {
            CompoundTag teamTag = teamEntries.m_128728_(index);
            String team = KeeperTeams.normalizeTeamName(teamTag.m_128461_(TEAM_TAG));
            TeamSection section = data.team(team);
            // Sections made by the constructor are already empty. Clearing matters when two saved
            // entries normalize to the same team name: the later entry replaces the earlier one's
            // content instead of merging with it.
            section.villagers.clear();
            section.jobs.clear();
            section.beds.clear();
            section.load(teamTag);
        }

        // Duplicate positions collapse, and the last entry read decides the team.
        ListTag legacyEntries = tag.m_128437_(LEGACY_JOB_BLOCK_TEAMS_TAG, 10);
        for (int index = 0; index < legacyEntries.size(); index++) {
            CompoundTag entry = legacyEntries.m_128728_(index);
            BlockPos pos = BlockPos.m_122022_(entry.m_128454_(POS_TAG));
            String team = KeeperTeams.normalizeTeamName(entry.m_128461_(TEAM_TAG));
            data.legacyJobBlockTeams.put(pos, team);
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag teamEntries = new ListTag();
        for (TeamSection section : this.teams.values()) {
            CompoundTag teamTag = new CompoundTag();
            teamTag.m_128359_(TEAM_TAG, section.team());
            section.save(teamTag);
            teamEntries.add(teamTag);
        }
        tag.m_128365_(TEAMS_TAG, teamEntries);

        if (!this.legacyJobBlockTeams.isEmpty()) {
            ListTag legacyEntries = new ListTag();
            for (Map.Entry<BlockPos, String> entry : this.legacyJobBlockTeams.entrySet()) {
                CompoundTag entryTag = new CompoundTag();
                entryTag.m_128356_(POS_TAG, entry.getKey().m_121878_());
                entryTag.m_128359_(TEAM_TAG, KeeperTeams.normalizeTeamName(entry.getValue()));
                legacyEntries.add(entryTag);
            }
            tag.m_128365_(LEGACY_JOB_BLOCK_TEAMS_TAG, legacyEntries);
        }
        return tag;
    }

    /**
     * Returns the map's live values view, so the sections seen are the stored ones and later
     * additions show through.
     */
    public Collection<TeamSection> teamSections() {
        return this.teams.values();
    }

    /**
     * computeIfAbsent creates and keeps a new section for an unknown name. Even the query methods
     * that go through here (unownedJobs, unownedJobCounts) can add an empty team that is then
     * saved, without any call to m_77762_.
     */
    public TeamSection team(String team) {
        String normalizedTeam = KeeperTeams.normalizeTeamName(team);
        return this.teams.computeIfAbsent(normalizedTeam, TeamSection::new);
    }

    /**
     * Does nothing when this team already lists the villager with the same profession. Example: a
     * villager held by team A as X, added to team B as X, finds no entry in B, so it is removed
     * from A and added to B.
     */
    public void addVillager(String team, UUID villagerId, KeeperProfession profession) {
        TeamSection section = team(team);
        VillagerEntry existingEntry = section.villagers.get(villagerId);
        if (existingEntry == null || existingEntry.profession() != profession) {
            // Removal runs first so the villager ends up in exactly one section. Its job and bed
            // claims in every team are released, even when it stays on the same team with a new
            // profession.
            removeVillager(villagerId);
            section.villagers.put(villagerId, new VillagerEntry(villagerId, profession));
            m_77762_();
        }
    }

    /**
     * Removes the villager from every team's villager map and clears its ownership of any job or
     * bed, whichever team holds the entry.
     */
    public void removeVillager(UUID villagerId) {
        boolean changed = false;
        for (TeamSection section : this.teams.values()) {
            // The compound assignment evaluates both calls on every pass, so ownership is cleared
            // in all teams, not only in the team that lists the villager.
            changed |= section.villagers.remove(villagerId) != null;
            changed |= section.clearOwner(villagerId);
        }
        if (changed) {
            m_77762_();
        }
    }

    /**
     * Empties every villager map and clears all job and bed owners, but keeps the job and bed
     * entries themselves. Example: teams with 3 and 1 villagers, 2 owned jobs and no owned beds
     * give ResetSummary(4, 2, 0).
     */
    public ResetSummary resetVillagerAssignments() {
        int clearedVillagers = 0;
        int clearedJobOwners = 0;
        int clearedBedOwners = 0;

        for (TeamSection section : this.teams.values()) {
            clearedVillagers += section.villagers.size();
            section.villagers.clear();
            clearedJobOwners += section.clearJobOwners();
            clearedBedOwners += section.clearBedOwners();
        }

        if (clearedVillagers > 0 || clearedJobOwners > 0 || clearedBedOwners > 0) {
            m_77762_();
        }
        return new ResetSummary(clearedVillagers, clearedJobOwners, clearedBedOwners);
    }

    /**
     * Returns the entry from the first team in teams order that lists the id.
     */
    public Optional<VillagerEntry> villagerEntry(UUID villagerId) {
        for (TeamSection section : this.teams.values()) {
            VillagerEntry entry = section.villagers.get(villagerId);
            if (entry != null) {
                return Optional.of(entry);
            }
        }
        return Optional.empty();
    }

    public Optional<String> villagerTeam(UUID villagerId) {
        for (TeamSection section : this.teams.values()) {
            if (section.villagers.containsKey(villagerId)) {
                return Optional.of(section.team());
            }
        }
        return Optional.empty();
    }

    /**
     * removeBlock first drops any job or bed at this position in any team, along with its legacy
     * mapping, so the new job starts with no owner and replaces a previously claimed entry.
     */
    public void addJob(String team, KeeperProfession profession, BlockPos pos) {
        BlockPos jobPos = pos.m_7949_();
        removeBlock(jobPos);
        team(team).jobs.put(jobPos, new JobEntry(profession, jobPos, null));
        this.legacyJobBlockTeams.remove(jobPos);
        m_77762_();
    }

    /**
     * A bed placed where a job stood replaces it, and any owner of the old entry is lost because
     * ownership lives on the entry.
     */
    public void addBed(String team, BlockPos pos) {
        BlockPos bedPos = pos.m_7949_();
        removeBlock(bedPos);
        team(team).beds.put(bedPos, new BedEntry(bedPos, null));
        m_77762_();
    }

    /**
     * Removes the job, the bed and the legacy mapping at the position from all teams. It returns
     * true if any of them existed, and calls m_77762_ only in that case.
     */
    public boolean removeBlock(BlockPos pos) {
        BlockPos blockPos = pos.m_7949_();
        boolean changed = false;
        for (TeamSection section : this.teams.values()) {
            changed |= section.jobs.remove(blockPos) != null;
            changed |= section.beds.remove(blockPos) != null;
        }
        changed |= this.legacyJobBlockTeams.remove(blockPos) != null;
        if (changed) {
            m_77762_();
        }
        return changed;
    }

    /**
     * Gives the team name normalized at load time, or empty when the position has no legacy
     * mapping.
     */
    public Optional<String> legacyJobBlockTeam(BlockPos pos) {
        return Optional.ofNullable(this.legacyJobBlockTeams.get(pos));
    }

    public void clearLegacyJobBlockTeam(BlockPos pos) {
        if (this.legacyJobBlockTeams.remove(pos) != null) {
            m_77762_();
        }
    }

    public Optional<JobEntry> jobAt(BlockPos pos) {
        BlockPos blockPos = pos.m_7949_();
        for (TeamSection section : this.teams.values()) {
            JobEntry entry = section.jobs.get(blockPos);
            if (entry != null) {
                return Optional.of(entry);
            }
        }
        return Optional.empty();
    }

    public Optional<BedEntry> bedAt(BlockPos pos) {
        BlockPos blockPos = pos.m_7949_();
        for (TeamSection section : this.teams.values()) {
            BedEntry entry = section.beds.get(blockPos);
            if (entry != null) {
                return Optional.of(entry);
            }
        }
        return Optional.empty();
    }

    /**
     * A position counts for a team if it holds either a job or a bed there, and the first team in
     * order wins.
     */
    public Optional<String> blockTeam(BlockPos pos) {
        BlockPos blockPos = pos.m_7949_();
        for (TeamSection section : this.teams.values()) {
            if (section.jobs.containsKey(blockPos) || section.beds.containsKey(blockPos)) {
                return Optional.of(section.team());
            }
        }
        return Optional.empty();
    }

    /**
     * villagerId must be non-null because equals is called on it. assignJob does not release a
     * villager's other jobs, so several may share one owner, and this returns the first by team
     * order, then by insertion order.
     */
    public Optional<JobEntry> assignedJob(UUID villagerId) {
        for (TeamSection section : this.teams.values()) {
            for (JobEntry entry : section.jobs.values()) {
                if (villagerId.equals(entry.owner())) {
                    return Optional.of(entry);
                }
            }
        }
        return Optional.empty();
    }

    public Optional<BedEntry> assignedBed(UUID villagerId) {
        for (TeamSection section : this.teams.values()) {
            for (BedEntry entry : section.beds.values()) {
                if (villagerId.equals(entry.owner())) {
                    return Optional.of(entry);
                }
            }
        }
        return Optional.empty();
    }

    /**
     * Keeps jobs of this profession that have no owner, sorted ascending by the long from
     * m_121878_. Stream.toList gives an unmodifiable list.
     */
    public List<JobEntry> unownedJobs(String team, KeeperProfession profession) {
        return team(team).jobs.values().stream()
                .filter(entry -> entry.profession() == profession && entry.owner() == null)
                .sorted(Comparator.comparing(entry -> entry.pos().m_121878_()))
                .toList();
    }

    /**
     * Only professions with at least one unowned job get a key, so a missing key means zero, not a
     * stored 0.
     */
    public Map<KeeperProfession, Integer> unownedJobCounts(String team) {
        Map<KeeperProfession, Integer> counts = new EnumMap<>(KeeperProfession.class);
        for (JobEntry entry : team(team).jobs.values()) {
            if (entry.owner() == null) {
                counts.merge(entry.profession(), 1, Integer::sum);
            }
        }
        return counts;
    }

    /**
     * Looks only inside the named team, so a job at this position held by another team returns
     * false. If the villager already owns it, the method returns true without calling m_77762_.
     * Otherwise any current owner is overwritten without being told.
     */
    public boolean assignJob(String team, BlockPos jobPos, UUID villagerId) {
        JobEntry entry = team(team).jobs.get(jobPos.m_7949_());
        if (entry == null) {
            return false;
        }
        if (villagerId.equals(entry.owner())) {
            return true;
        }
        entry.setOwner(villagerId);
        m_77762_();
        return true;
    }

    /**
     * Same rules as assignJob, applied to the named team's beds.
     */
    public boolean assignBed(String team, BlockPos bedPos, UUID villagerId) {
        BedEntry entry = team(team).beds.get(bedPos.m_7949_());
        if (entry == null) {
            return false;
        }
        if (villagerId.equals(entry.owner())) {
            return true;
        }
        entry.setOwner(villagerId);
        m_77762_();
        return true;
    }

    /**
     * jobAt searches every team, unlike assignJob, so this clears the owner whichever team holds
     * the job; m_77762_ runs only if there was an owner.
     */
    public void clearJobOwner(BlockPos jobPos) {
        jobAt(jobPos).ifPresent(entry -> {
            if (entry.owner() != null) {
                entry.setOwner(null);
                m_77762_();
            }
        });
    }

    public void clearBedOwner(BlockPos bedPos) {
        bedAt(bedPos).ifPresent(entry -> {
            if (entry.owner() != null) {
                entry.setOwner(null);
                m_77762_();
            }
        });
    }

    /**
     * The enclosing class reads and changes these maps directly. The public accessors return the
     * maps' live value views.
     */
    public static final class TeamSection {
        private final String team;
        private final Map<UUID, VillagerEntry> villagers = new LinkedHashMap<>();
        private final Map<BlockPos, JobEntry> jobs = new LinkedHashMap<>();
        private final Map<BlockPos, BedEntry> beds = new LinkedHashMap<>();

        /**
         * Normalizing again keeps the stored name equal to the key team() used, even when built
         * through computeIfAbsent.
         */
        private TeamSection(String team) {
            this.team = KeeperTeams.normalizeTeamName(team);
        }

        public String team() {
            return this.team;
        }

        public Collection<VillagerEntry> villagers() {
            return this.villagers.values();
        }

        public Collection<JobEntry> jobs() {
            return this.jobs.values();
        }

        public Collection<BedEntry> beds() {
            return this.beds.values();
        }

        public int unownedJobCount() {
            int count = 0;
            for (JobEntry entry : this.jobs.values()) {
                if (entry.owner() == null) {
                    count++;
                }
            }
            return count;
        }

        /**
         * Derived rather than counted: 5 jobs with 2 unowned gives 3.
         */
        public int ownedJobCount() {
            return this.jobs.size() - unownedJobCount();
        }

        public int unownedBedCount() {
            int count = 0;
            for (BedEntry entry : this.beds.values()) {
                if (entry.owner() == null) {
                    count++;
                }
            }
            return count;
        }

        /**
         * Sorts by the UUID's string form rather than by UUID.compareTo, into a new list the
         * caller may change.
         */
        public List<VillagerEntry> sortedVillagers() {
            List<VillagerEntry> entries = new ArrayList<>(this.villagers.values());
            entries.sort(Comparator.comparing(entry -> entry.id().toString()));
            return entries;
        }

        /**
         * Sorted by the long from m_121878_, the same value save writes under Pos.
         */
        public List<JobEntry> sortedJobs() {
            List<JobEntry> entries = new ArrayList<>(this.jobs.values());
            entries.sort(Comparator.comparing(entry -> entry.pos().m_121878_()));
            return entries;
        }

        public List<BedEntry> sortedBeds() {
            List<BedEntry> entries = new ArrayList<>(this.beds.values());
            entries.sort(Comparator.comparing(entry -> entry.pos().m_121878_()));
            return entries;
        }

        /**
         * Clears every job and bed this villager owns in this section, not just the first, and
         * reports whether any changed.
         */
        private boolean clearOwner(UUID villagerId) {
            boolean changed = false;
            for (JobEntry entry : this.jobs.values()) {
                if (villagerId.equals(entry.owner())) {
                    entry.setOwner(null);
                    changed = true;
                }
            }
            for (BedEntry entry : this.beds.values()) {
                if (villagerId.equals(entry.owner())) {
                    entry.setOwner(null);
                    changed = true;
                }
            }
            return changed;
        }

        /**
         * Returns how many owners it cleared, which resetVillagerAssignments adds into its
         * summary.
         */
        private int clearJobOwners() {
            int cleared = 0;
            for (JobEntry entry : this.jobs.values()) {
                if (entry.owner() != null) {
                    entry.setOwner(null);
                    cleared++;
                }
            }
            return cleared;
        }

        private int clearBedOwners() {
            int cleared = 0;
            for (BedEntry entry : this.beds.values()) {
                if (entry.owner() != null) {
                    entry.setOwner(null);
                    cleared++;
                }
            }
            return cleared;
        }

        /**
         * Entries are skipped rather than failing. A villager needs an id and a profession that
         * KeeperProfession.fromId resolves, a job needs a known profession and a Pos, and a bed
         * needs a Pos. A missing Owner loads as null, and a repeated id or position keeps the last
         * entry read.
         */
        private void load(CompoundTag teamTag) {
            ListTag villagerEntries = teamTag.m_128437_(VILLAGERS_TAG, 10);
            for (int index = 0; index < villagerEntries.size(); index++) {
                CompoundTag entryTag = villagerEntries.m_128728_(index);
                if (!entryTag.m_128403_(ID_TAG)) {
                    continue;
                }
                // A villager whose saved profession id no longer resolves is dropped and is not
                // written by the next save.
                Optional<KeeperProfession> profession = KeeperProfession.fromId(entryTag.m_128461_(JOB_TAG));
                profession.ifPresent(knownProfession -> this.villagers.put(
                        entryTag.m_128342_(ID_TAG),
                        new VillagerEntry(entryTag.m_128342_(ID_TAG), knownProfession)
                ));
            }

            ListTag jobEntries = teamTag.m_128437_(JOBS_TAG, 10);
            for (int index = 0; index < jobEntries.size(); index++) {
                CompoundTag entryTag = jobEntries.m_128728_(index);
                Optional<KeeperProfession> profession = KeeperProfession.fromId(entryTag.m_128461_(JOB_TAG));
                if (profession.isEmpty() || !entryTag.m_128441_(POS_TAG)) {
                    continue;
                }
                BlockPos pos = BlockPos.m_122022_(entryTag.m_128454_(POS_TAG));
                this.jobs.put(pos, new JobEntry(
                        profession.get(),
                        pos,
                        entryTag.m_128403_(OWNER_TAG) ? entryTag.m_128342_(OWNER_TAG) : null
                ));
            }

            ListTag bedEntries = teamTag.m_128437_(BEDS_TAG, 10);
            for (int index = 0; index < bedEntries.size(); index++) {
                CompoundTag entryTag = bedEntries.m_128728_(index);
                if (!entryTag.m_128441_(POS_TAG)) {
                    continue;
                }
                BlockPos pos = BlockPos.m_122022_(entryTag.m_128454_(POS_TAG));
                this.beds.put(pos, new BedEntry(
                        pos,
                        entryTag.m_128403_(OWNER_TAG) ? entryTag.m_128342_(OWNER_TAG) : null
                ));
            }
        }

        /**
         * All three lists are written even when empty. Owner is left out for unowned entries,
         * which load turns back into null.
         */
        private void save(CompoundTag teamTag) {
            ListTag villagerEntries = new ListTag();
            for (VillagerEntry entry : this.villagers.values()) {
                CompoundTag entryTag = new CompoundTag();
                entryTag.m_128362_(ID_TAG, entry.id());
                entryTag.m_128359_(JOB_TAG, entry.profession().id());
                villagerEntries.add(entryTag);
            }
            teamTag.m_128365_(VILLAGERS_TAG, villagerEntries);

            ListTag jobEntries = new ListTag();
            for (JobEntry entry : this.jobs.values()) {
                CompoundTag entryTag = new CompoundTag();
                entryTag.m_128359_(JOB_TAG, entry.profession().id());
                entryTag.m_128356_(POS_TAG, entry.pos().m_121878_());
                if (entry.owner() != null) {
                    entryTag.m_128362_(OWNER_TAG, entry.owner());
                }
                jobEntries.add(entryTag);
            }
            teamTag.m_128365_(JOBS_TAG, jobEntries);

            ListTag bedEntries = new ListTag();
            for (BedEntry entry : this.beds.values()) {
                CompoundTag entryTag = new CompoundTag();
                entryTag.m_128356_(POS_TAG, entry.pos().m_121878_());
                if (entry.owner() != null) {
                    entryTag.m_128362_(OWNER_TAG, entry.owner());
                }
                bedEntries.add(entryTag);
            }
            teamTag.m_128365_(BEDS_TAG, bedEntries);
        }
    }

    public record VillagerEntry(UUID id, KeeperProfession profession) {
    }

    /**
     * Counts gathered by resetVillagerAssignments: villagers removed, job owners cleared and bed
     * owners cleared.
     */
    public record ResetSummary(int villagers, int jobOwners, int bedOwners) {
    }

    /**
     * Profession and position are fixed once built. The owner changes only through the private
     * setOwner, which only the enclosing class can reach.
     */
    public static final class JobEntry {
        private final KeeperProfession profession;
        private final BlockPos pos;
        private UUID owner;

        private JobEntry(KeeperProfession profession, BlockPos pos, UUID owner) {
            this.profession = profession;
            this.pos = pos.m_7949_();
            this.owner = owner;
        }

        public KeeperProfession profession() {
            return this.profession;
        }

        public BlockPos pos() {
            return this.pos;
        }

        public UUID owner() {
            return this.owner;
        }

        private void setOwner(UUID owner) {
            this.owner = owner;
        }
    }

    /**
     * Like JobEntry without a profession; ownership is changed only by the enclosing class.
     */
    public static final class BedEntry {
        private final BlockPos pos;
        private UUID owner;

        private BedEntry(BlockPos pos, UUID owner) {
            this.pos = pos.m_7949_();
            this.owner = owner;
        }

        public BlockPos pos() {
            return this.pos;
        }

        public UUID owner() {
            return this.owner;
        }

        private void setOwner(UUID owner) {
            this.owner = owner;
        }
    }
}
