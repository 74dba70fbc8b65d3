/*
 * Enforces portal and nether-travel rules, keeps KeeperPortalTracker in step with block changes,
 * swaps placed vanilla torches for team torches, and stops villager conversion and breeding. All
 * handlers are static Forge subscriptions. The only state they share is CREATIVE_PORTAL_IGNITIONS,
 * keyed by dimension. onPortalIgnitionInteraction writes an entry, and a PortalSpawnEvent in the
 * same game tick consumes it. The level tick drops an entry once time has moved on, and a level
 * load drops it outright. A portal spawn while portals are disabled is therefore allowed only if
 * the approving click came earlier in the same tick.
 */
package com.evteto.event;

import com.evteto.EvteToConfig;
import com.evteto.core.team.KeeperTeams;
import com.evteto.portal.KeeperPortalTracker;
import com.evteto.registry.ModBlocks;
import com.evteto.villager.KeeperVillagerData;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.monster.piglin.AbstractPiglin;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.WallTorchBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityTravelToDimensionEvent;
import net.minecraftforge.event.entity.living.BabyEntitySpawnEvent;
import net.minecraftforge.event.entity.living.LivingConversionEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The annotation registers every static handler on the Forge bus; the class holds no state besides
 * the shared static map.
 */
@Mod.EventBusSubscriber(modid = "evteto")
public final class KeeperPortalEvents {
    // Last creative-mode portal ignition per dimension; valid only for the tick it was recorded in.
    private static final Map<ResourceKey<Level>, CreativePortalIgnition> CREATIVE_PORTAL_IGNITIONS = new HashMap<>();

    /**
     * Never instantiated; handlers are reached only through the bus.
     */
    private KeeperPortalEvents() {
    }

    @SubscribeEvent
    public static void onLevelLoad(LevelEvent.Load event) {
        if (event.getLevel() instanceof ServerLevel serverLevel) {
            // Dropping a leftover record keeps a reloaded level whose game time happens to equal
            // the stored time from approving a portal with an old click.
            CREATIVE_PORTAL_IGNITIONS.remove(serverLevel.m_46472_());
            KeeperPortalTracker.reset(serverLevel);
        }
    }

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        // Work runs only at the END phase on server levels, so clicks and portal spawns from this
        // tick have already been handled.
        if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel serverLevel)) {
            return;
        }

        CreativePortalIgnition ignition = CREATIVE_PORTAL_IGNITIONS.get(serverLevel.m_46472_());
        // The strict greater-than keeps an entry for its own tick: an entry stamped 100 survives
        // while time reads 100 and is dropped once time reads 101.
        if (ignition != null && serverLevel.m_46467_() > ignition.gameTime()) {
            CREATIVE_PORTAL_IGNITIONS.remove(serverLevel.m_46472_());
        }

        // The rebuild runs before spawning so that tickSpawning works from the rebuilt tracker in
        // the same tick.
        KeeperPortalTracker.rebuildIfNeeded(serverLevel);
        KeeperPortalTracker.tickSpawning(serverLevel);
    }

    @SubscribeEvent
    public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        // A canceled placement never reached the world, so the tracker is left alone.
        if (event.isCanceled() || !(event.getLevel() instanceof ServerLevel serverLevel)) {
            return;
        }

        // Every position a multi-block placement replaced is cleared from the tracker. A single
        // placement clears only its own position.
        if (event instanceof BlockEvent.EntityMultiPlaceEvent multiPlaceEvent) {
            multiPlaceEvent.getReplacedBlockSnapshots()
                    .forEach(snapshot -> KeeperPortalTracker.removeBlock(serverLevel, snapshot.getPos()));
        } else {
            KeeperPortalTracker.removeBlock(serverLevel, event.getPos());
        }

        // Placements by non-players count as team "Green".
        String team = event.getEntity() instanceof Player player ? activePlacementTeam(player) : "Green";
        // The tracker is given the state actually left in the world, which is the team torch when
        // a conversion happened.
        BlockState placedState = convertVanillaTorch(serverLevel, event.getPos(), event.getPlacedBlock(), team);
        KeeperPortalTracker.addBlock(serverLevel, event.getPos(), placedState, team);
    }

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (!(event.getLevel() instanceof ServerLevel serverLevel)) {
            return;
        }

        BlockState state = event.getState();
        // Players for whom m_7500_() is false cannot break these blocks. Canceling first also
        // means the tracker keeps the block.
        if (!event.getPlayer().m_7500_() && isProtectedPortalBlock(state)) {
            event.setCanceled(true);
            return;
        }

        KeeperPortalTracker.removeBlock(serverLevel, event.getPos());
    }

    @SubscribeEvent
    public static void onExplosionDetonate(ExplosionEvent.Detonate event) {
        if (!(event.getLevel() instanceof ServerLevel serverLevel)) {
            return;
        }

        // Immune blocks are filtered out before the tracker update, so a block that survives the
        // blast is not dropped from the tracker.
        event.getAffectedBlocks().removeIf(pos -> isBlastImmune(serverLevel.m_8055_(pos)));
        event.getAffectedBlocks().forEach(pos -> KeeperPortalTracker.removeBlock(serverLevel, pos));
    }

    private static boolean isBlastImmune(BlockState state) {
        // These two blocks are a subset of isProtectedPortalBlock; Blocks.f_50080_ is protected
        // from breaking but not from explosions.
        return state.m_60713_(Blocks.f_50701_)
                || state.m_60713_(Blocks.f_50142_);
    }

    @SubscribeEvent
    public static void onPortalIgnitionInteraction(PlayerInteractEvent.RightClickBlock event) {
        // The interaction is only filtered while portals are disabled, the held item is one of the
        // two ignition items and the clicked block is obsidian; any other click is left
        // untouched.
        if (!(event.getLevel() instanceof ServerLevel serverLevel)
                || EvteToConfig.netherPortalEnabled
                || !isPortalIgnitionItem(event.getItemStack())
                || !serverLevel.m_8055_(event.getPos()).m_60713_(Blocks.f_50080_)) {
            return;
        }

        // Players for whom m_7500_() is false lose the click entirely. Other players have a record
        // made for this dimension and tick.
        if (!event.getEntity().m_7500_()) {
            event.setCanceled(true);
            return;
        }

        // The put overwrites any earlier record, so only the latest qualifying click per dimension
        // can approve a portal.
        CREATIVE_PORTAL_IGNITIONS.put(serverLevel.m_46472_(),
                new CreativePortalIgnition(event.getPos().m_7949_(), serverLevel.m_46467_()));
    }

    @SubscribeEvent
    public static void onPortalSpawn(BlockEvent.PortalSpawnEvent event) {
        // While portals are enabled every spawn proceeds. Otherwise only a spawn matched to a
        // recorded click proceeds, and the rest are canceled.
        if (EvteToConfig.netherPortalEnabled || isCreativePortalIgnition(event)) {
            return;
        }

        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onTravelToDimension(EntityTravelToDimensionEvent event) {
        // Travel counts as nether travel if either the target or the current dimension is
        // Level.f_46429_.
        boolean netherTravel = event.getDimension() == Level.f_46429_
                || event.getEntity().m_9236_().m_46472_() == Level.f_46429_;
        if (!netherTravel) {
            return;
        }

        // Piglins and piglin brutes are always blocked from nether travel, even while portals
        // are enabled.
        if (!EvteToConfig.netherPortalEnabled || event.getEntity() instanceof AbstractPiglin) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onPortalPiglinSpawn(MobSpawnEvent.FinalizeSpawn event) {
        // Only structure spawns of zombified piglins are checked.
        if (event.getEntity().m_6095_() != EntityType.f_20531_ || event.getSpawnType() != MobSpawnType.STRUCTURE) {
            return;
        }

        // The spawn is canceled when any Blocks.f_50142_ block lies in the small box around the
        // spawn position.
        if (isNearNetherPortal(event.getLevel(), event.getEntity().m_20183_())) {
            event.setSpawnCancelled(true);
        }
    }

    @SubscribeEvent
    public static void onVillagerConversion(LivingConversionEvent.Pre event) {
        // Any conversion whose source is a Villager is canceled before it happens.
        if (event.getEntity() instanceof Villager) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onBabyEntitySpawn(BabyEntitySpawnEvent event) {
        // One Villager among either parent or the child is enough to cancel the birth.
        if (event.getParentA() instanceof Villager
                || event.getParentB() instanceof Villager
                || event.getChild() instanceof Villager) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        if (!(event.getLevel() instanceof ServerLevel serverLevel)) {
            return;
        }

        // Only villagers flagged by KeeperVillagerData are registered, on each join to a server
        // level.
        if (event.getEntity() instanceof Villager villager && KeeperVillagerData.isPortalSpawnedKeeperVillager(villager)) {
            KeeperPortalTracker.registerPortalVillager(serverLevel, villager);
        }
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        if (!(event.getEntity().m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        // Flagged villagers are unregistered on death; this handler is the only unregister call in
        // these handlers.
        if (event.getEntity() instanceof Villager villager && KeeperVillagerData.isPortalSpawnedKeeperVillager(villager)) {
            KeeperPortalTracker.unregisterPortalVillager(serverLevel, villager);
        }
    }

    private static boolean isProtectedPortalBlock(BlockState state) {
        return state.m_60713_(Blocks.f_50142_)
                || state.m_60713_(Blocks.f_50080_)
                || state.m_60713_(Blocks.f_50701_);
    }

    /**
     * Either of the two items counts as an ignition item.
     */
    private static boolean isPortalIgnitionItem(ItemStack stack) {
        return stack.m_150930_(Items.f_42409_) || stack.m_150930_(Items.f_42613_);
    }

    /**
     * A match needs a record for this dimension, the exact same game time, and an m_123331_ value
     * between the clicked and portal positions of at most 16.0.
     */
    private static boolean isCreativePortalIgnition(BlockEvent.PortalSpawnEvent event) {
        if (!(event.getLevel() instanceof ServerLevel serverLevel)) {
            return false;
        }

        CreativePortalIgnition ignition = CREATIVE_PORTAL_IGNITIONS.get(serverLevel.m_46472_());
        if (ignition == null
                || ignition.gameTime() != serverLevel.m_46467_()
                || ignition.clickedPos().m_123331_(event.getPos()) > 16.0D) {
            return false;
        }

        // A match is consumed, so one click approves at most one portal spawn.
        CREATIVE_PORTAL_IGNITIONS.remove(serverLevel.m_46472_());
        return true;
    }

    private static boolean isNearNetherPortal(ServerLevelAccessor level, BlockPos center) {
        // The box spans x and z from -1 to 1 and y from -2 to 1, which is 36 positions. For a
        // spawn at y 64 it checks heights 62 through 65.
        for (int x = -1; x <= 1; x++) {
            for (int y = -2; y <= 1; y++) {
                for (int z = -1; z <= 1; z++) {
                    if (level.m_8055_(center.m_7918_(x, y, z)).m_60713_(Blocks.f_50142_)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    private static BlockState convertVanillaTorch(ServerLevel serverLevel, BlockPos pos, BlockState placedState,
            String team) {
        // Players with no team keep the vanilla block.
        if (isNoTeam(team)) {
            return placedState;
        }

        if (placedState.m_60713_(Blocks.f_50081_)) {
            BlockState teamTorch = standingTeamTorch(team).m_49966_();
            // Flag 3 makes the replacement notify neighbours and be sent to clients.
            serverLevel.m_7731_(pos, teamTorch, 3);
            return teamTorch;
        }

        if (placedState.m_60713_(Blocks.f_50082_)) {
            // The WallTorchBlock.f_58119_ value of the placed wall torch is copied onto the team
            // wall torch.
            BlockState teamTorch = wallTeamTorch(team).m_49966_()
                    .m_61124_(WallTorchBlock.f_58119_, placedState.m_61143_(WallTorchBlock.f_58119_));
            serverLevel.m_7731_(pos, teamTorch, 3);
            return teamTorch;
        }

        return placedState;
    }

    private static String activePlacementTeam(Player player) {
        // A stored "Team" that reads as no team overrides KeeperTeams. A missing tag or any other
        // value falls through to KeeperTeams.getActivePlayerTeam.
        CompoundTag keeperData = player.getPersistentData().m_128469_("EvteTo");
        if (keeperData.m_128441_("Team") && isNoTeam(keeperData.m_128461_("Team"))) {
            return "None";
        }

        return KeeperTeams.getActivePlayerTeam(player);
    }

    private static boolean isNoTeam(String team) {
        // The check trims and ignores case, so " none " counts as no team. Null becomes "", which
        // does not.
        return "None".equalsIgnoreCase(team == null ? "" : team.trim());
    }

    private static Block standingTeamTorch(String team) {
        // Matching is exact-case, and any other string, for example "blue", falls to the green
        // torch.
        return switch (team) {
            case "Blue" -> ModBlocks.BLUE_TORCH.get();
            case "Red" -> ModBlocks.RED_TORCH.get();
            case "Yellow" -> ModBlocks.YELLOW_TORCH.get();
            default -> ModBlocks.GREEN_TORCH.get();
        };
    }

    private static Block wallTeamTorch(String team) {
        // Uses the same team mapping as standingTeamTorch, with green as the fallback.
        return switch (team) {
            case "Blue" -> ModBlocks.BLUE_WALL_TORCH.get();
            case "Red" -> ModBlocks.RED_WALL_TORCH.get();
            case "Yellow" -> ModBlocks.YELLOW_WALL_TORCH.get();
            default -> ModBlocks.GREEN_WALL_TORCH.get();
        };
    }

    /**
     * Holds the clicked position and the game tick of the click, used for the same-tick match.
     */
    private record CreativePortalIgnition(BlockPos clickedPos, long gameTime) {
    }
}
