/*
 * Checks villager orders given with three items from ModItems: KEEPER_GLOVE adds a team villager
 * to the player's follow group, BROKEN_FLAG releases one, and RALLY_FLAG posts the whole group at
 * a clicked block. Orders are given either by posting PlayerInteractEvent.EntityInteract or by
 * calling the item's own methods directly. Results are read back through KeeperVillagerData for
 * the villager side, KeeperPlayerData for the player side, and the player's latest action-bar
 * message. The last tests tick the shared TestHost and read the target and speed of the object
 * from m_21573_ to check follow distance, return to a posted spot and combat. Each test uses its
 * own x range because all of them share one server.
 */
package com.evteto;

import static org.junit.jupiter.api.Assertions.*;

import com.evteto.registry.ModItems;
import com.evteto.villager.KeeperPlayerData;
import com.evteto.villager.KeeperVillagerData;
import com.evteto.core.team.KeeperTeams;
import java.util.List;
import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class OrdersTest {
    static TestHost host;

    @BeforeAll
    static void start() {
        host = TestHost.server();
    }

    /**
     * All villagers here share one profession and fixed other arguments; only team and x vary, and
     * a null team gives a villager with no team.
     */
    static Villager villager(String team, double x) {
        return host.villager(VillagerProfession.NONE, 1, team, x, 64, 0);
    }

    /**
     * A null item maps to ItemStack.f_41583_. The event is returned so callers can read both its
     * cancel flag and its cancellation result.
     */
    static PlayerInteractEvent.EntityInteract interact(ServerPlayer player, Villager villager, Item item) {
        var event = new PlayerInteractEvent.EntityInteract(player, villager, item == null ? ItemStack.f_41583_ : new ItemStack(item));
        MinecraftForge.EVENT_BUS.post(event);
        return event;
    }

    /**
     * Reads only the newest message; with no messages at all, get(-1) throws
     * IndexOutOfBoundsException.
     */
    static String bar(ServerPlayer player) {
        return player.actionBarMessages.get(player.actionBarMessages.size() - 1).getString();
    }

    @Test
    void gloveEventMakesTeamVillagerFollowAndRefusesOthers() {
        ServerPlayer player = host.player("GloveA", "Red", 0, 64, 0);
        Villager red = villager("Red", 2), blue = villager("Blue", 3);
        var event = interact(player, red, ModItems.KEEPER_GLOVE.get());
        // The glove click is cancelled with CONSUME as its result.
        assertTrue(event.isCanceled());
        assertEquals(InteractionResult.CONSUME, event.getCancellationResult());
        // The order is stored on both sides: the villager holds the player's UUID and the player's
        // list holds the villager's UUID.
        assertEquals(Optional.of(player.m_20148_()), KeeperVillagerData.getFollowPlayerId(red));
        assertEquals(List.of(red.m_20148_()), KeeperPlayerData.getActiveFollowerIds(player));
        // The number in brackets is the group size after this addition.
        assertEquals("Villager added to Follow group (1)", bar(player));
        // A Blue villager is refused for a Red player: the event is still cancelled, but no order
        // is stored on either side.
        assertTrue(interact(player, blue, ModItems.KEEPER_GLOVE.get()).isCanceled());
        assertEquals("That villager is not on your team", bar(player));
        assertFalse(KeeperVillagerData.hasFollowOrder(blue));
        assertFalse(KeeperPlayerData.isActiveFollower(player, blue));
    }

    @Test
    void gloveItemCountsGroupOnceAndRefusesTeamlessSides() {
        ServerPlayer player = host.player("GloveB", "Red", 1000, 64, 0);
        ServerPlayer loner = host.player("GloveC", null, 1000, 64, 0);
        Item glove = ModItems.KEEPER_GLOVE.get();
        ItemStack stack = new ItemStack(glove);
        Villager a = villager("Red", 1002), b = villager("Red", 1003), none = villager(null, 1004);
        Zombie zombie = EntityType.ZOMBIE.m_20615_(host.level);
        // Order a, b, then a again: the repeat adds no second entry, so the message says 2, not 3.
        assertEquals(InteractionResult.CONSUME, glove.m_6880_(stack, player, a, InteractionHand.MAIN_HAND));
        glove.m_6880_(stack, player, b, InteractionHand.MAIN_HAND);
        glove.m_6880_(stack, player, a, InteractionHand.MAIN_HAND);
        assertEquals("Villager added to Follow group (2)", bar(player));
        assertEquals(2, KeeperPlayerData.getActiveFollowerIds(player).size());
        // A teamless villager is refused, yet the item still returns CONSUME.
        assertEquals(InteractionResult.CONSUME, glove.m_6880_(stack, player, none, InteractionHand.MAIN_HAND));
        assertEquals("That villager is not on your team", bar(player));
        // A teamless player is refused even for a Red villager.
        glove.m_6880_(stack, loner, villager("Red", 1005), InteractionHand.MAIN_HAND);
        assertEquals("That villager is not on your team", bar(loner));
        // Even with controlAllies set, a Blue villager is refused for a Red player; the flag is
        // reset straight after the call.
        EvteToConfig.controlAllies = true;
        glove.m_6880_(stack, player, villager("Blue", 1006), InteractionHand.MAIN_HAND);
        EvteToConfig.controlAllies = false;
        assertEquals("That villager is not on your team", bar(player));
        assertEquals(2, KeeperPlayerData.getActiveFollowerIds(player).size());
        // The glove returns PASS on a zombie.
        assertEquals(InteractionResult.PASS, glove.m_6880_(stack, player, zombie, InteractionHand.MAIN_HAND));
    }

    @Test
    void brokenFlagReleasesTeamVillagerButNotAnotherTeamsFollower() {
        ServerPlayer player = host.player("FlagA", "Red", 2000, 64, 0);
        ServerPlayer bluePlayer = host.player("FlagB", "Blue", 2000, 64, 5);
        Villager a = villager("Red", 2002), b = villager("Red", 2003), blue = villager("Blue", 2004);
        interact(player, a, ModItems.KEEPER_GLOVE.get());
        interact(player, b, ModItems.KEEPER_GLOVE.get());
        // The Blue player enlists the blue villager, so it carries an order that belongs to
        // someone else.
        interact(bluePlayer, blue, ModItems.KEEPER_GLOVE.get());
        // Taken before the release so the test can check that releasing stopped a's movement.
        int stops = a.m_21573_().stopCount;
        assertTrue(interact(player, a, ModItems.BROKEN_FLAG.get()).isCanceled());
        assertFalse(KeeperVillagerData.hasFollowOrder(a));
        assertFalse(KeeperPlayerData.isActiveFollower(player, a));
        assertTrue(KeeperPlayerData.isActiveFollower(player, b));
        assertTrue(a.m_21573_().stopCount > stops);
        // The count is what stays in the group after a leaves, which is b alone.
        assertEquals("Villager released (1 still following)", bar(player));
        // The broken flag on another team's follower is refused and leaves the Blue player's order
        // in place.
        interact(player, blue, ModItems.BROKEN_FLAG.get());
        assertEquals("That villager is not on your team", bar(player));
        assertEquals(Optional.of(bluePlayer.m_20148_()), KeeperVillagerData.getFollowPlayerId(blue));
    }

    @Test
    void rallyFlagPostsControllableFollowersAndClearsGroup() {
        ServerPlayer player = host.player("RallyA", "Red", 3000, 64, 0);
        Villager a = villager("Red", 3002), b = villager("Red", 3003), turned = villager("Red", 3004), gone = villager("Red", 3005);
        for (Villager v : List.of(a, b, turned, gone)) {
            interact(player, v, ModItems.KEEPER_GLOVE.get());
        }
        // turned changes team after joining and gone has m_146870_ called on it; only a and b of
        // the four members get the post.
        KeeperTeams.setTeam(turned, "Blue");
        gone.m_146870_();
        BlockPos post = new BlockPos(3010, 64, 0);
        Item flag = ModItems.RALLY_FLAG.get();
        // m_6225_ is called with a UseOnContext aimed at post.
        assertEquals(InteractionResult.CONSUME, flag.m_6225_(new UseOnContext(player, InteractionHand.MAIN_HAND, post)));
        assertEquals(Optional.of(post), KeeperVillagerData.getStayPos(a));
        assertEquals(Optional.of(post), KeeperVillagerData.getStayPos(b));
        assertTrue(KeeperVillagerData.getStayPos(turned).isEmpty());
        // The whole group is cleared, including the two members that were not posted.
        assertTrue(KeeperPlayerData.getActiveFollowerIds(player).isEmpty());
        assertEquals("Rally set: 2 villagers posted", bar(player));
    }

    @Test
    void enemyVillagerInteractionFailsOnServerOnly() {
        ServerPlayer player = host.player("TradeA", "Red", 4000, 64, 0);
        ServerPlayer loner = host.player("TradeB", null, 4000, 64, 0);
        Villager blue = villager("Blue", 4002);
        // An empty-handed click by a Red player on a Blue villager is cancelled with FAIL.
        var event = interact(player, blue, null);
        assertTrue(event.isCanceled());
        assertEquals(InteractionResult.FAIL, event.getCancellationResult());
        // A teammate, a teamless villager and a teamless player are all left uncancelled.
        assertFalse(interact(player, villager("Red", 4003), null).isCanceled());
        assertFalse(interact(player, villager(null, 4004), null).isCanceled());
        assertFalse(interact(loner, blue, null).isCanceled());
    }

    @Test
    void followersKeepBetweenTwoAndAHalfAndFourBlocksAndPostedOnesReturn() {
        ServerPlayer player = host.player("FollowA", "Red", 5000, 64, 0);
        Villager v = villager("Red", 5006);
        interact(player, v, ModItems.KEEPER_GLOVE.get());
        host.tick(1);
        // Six blocks away, one tick is enough for the villager to target the player at speed 0.65.
        assertSame(player, v.m_21573_().targetEntity);
        assertEquals(0.65, v.m_21573_().speed);
        v.m_6034_(5003, 64, 0);
        host.tick(10);
        // At three blocks the villager keeps the target it already had; at two it drops it.
        assertSame(player, v.m_21573_().targetEntity);
        v.m_6034_(5002, 64, 0);
        host.tick(10);
        assertNull(v.m_21573_().targetEntity);
        KeeperVillagerData.setStayOrder(v, new BlockPos(5020, 64, 0));
        v.m_6034_(5024, 64, 0);
        host.tick(10);
        // The target is the centre of the stay block, so (5020, 64, 0) shows as (5020.5, 64.0,
        // 0.5); the return speed is 0.55.
        assertEquals("(5020.5, 64.0, 0.5)", v.m_21573_().targetPos.toString());
        assertEquals(0.55, v.m_21573_().speed);
        v.m_6034_(5021, 64, 0);
        host.tick(10);
        // One block from the stay spot the villager has no target position.
        assertNull(v.m_21573_().targetPos);
    }

    @Test
    void followerFarFromPlayerDropsCombatAndReturns() {
        ServerPlayer player = host.player("FollowB", "Red", 6005, 64, 0);
        Villager farmer = host.villager(VillagerProfession.f_35590_, 1, "Red", 6000, 64, 0);
        interact(player, farmer, ModItems.KEEPER_GLOVE.get());
        Zombie zombie = EntityType.ZOMBIE.m_20615_(host.level);
        zombie.m_6034_(5997, 64, 0);
        host.level.m_7967_(zombie);
        host.tick(1);
        // With the player five blocks off, the farmer targets the zombie three blocks away.
        assertSame(zombie, farmer.m_21573_().targetEntity);
        player.m_6034_(6008, 64, 0);
        host.tick(10);
        // Once the player is eight blocks off, the farmer switches back to the player.
        assertSame(player, farmer.m_21573_().targetEntity);
    }
}
