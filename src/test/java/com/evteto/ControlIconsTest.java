/*
 * Checks that a player keeps one each of the three control icon items (glove, rally flag, broken
 * flag): they are given on login, restored and trimmed on respawn, taken back out of a closed
 * container, and blocked from being tossed or added to the level as item entities. The last test
 * shows that keep_villager_control_icons turns all of this off and, once switched back on, gives
 * the icons to online players at once. The items are looked up once in start and shared by every
 * test; the helpers look at inventory slots 0 through 36.
 */
package com.evteto;

import static org.junit.jupiter.api.Assertions.*;

import com.evteto.registry.ModItems;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ControlIconsTest {
    static TestHost host;
    static Item glove, rally, broken;

    @BeforeAll
    static void start() {
        host = TestHost.server();
        glove = ModItems.KEEPER_GLOVE.get();
        rally = ModItems.RALLY_FLAG.get();
        broken = ModItems.BROKEN_FLAG.get();
    }

    /**
     * Adds up stack sizes of the item across slots 0 to 36, so a stack of 3 counts as 3 and slot
     * 36 is included.
     */
    static int count(ServerPlayer player, Item item) {
        int total = 0;
        for (int i = 0; i < 37; i++) {
            total += player.m_150109_().getItem(i).m_150930_(item) ? player.m_150109_().getItem(i).getCount() : 0;
        }
        return total;
    }

    /**
     * Puts ItemStack.f_41583_ into each of the same 37 slots, so a test starts from an inventory
     * with no icons.
     */
    static void clear(Inventory inventory) {
        for (int i = 0; i < 37; i++) {
            inventory.setItem(i, ItemStack.f_41583_);
        }
    }

    static void assertOneOfEach(ServerPlayer player) {
        assertEquals(1, count(player, glove));
        assertEquals(1, count(player, rally));
        assertEquals(1, count(player, broken));
    }

    /** As the game does, the stack leaves the inventory before the event is posted. */
    static ItemTossEvent toss(ServerPlayer player, Item item) {
        // Every matching stack is removed first, so a listener that keeps the icon must put one
        // back, and count afterwards shows whether it did.
        for (int i = 0; i < 37; i++) {
            if (player.m_150109_().getItem(i).m_150930_(item)) {
                player.m_150109_().setItem(i, ItemStack.f_41583_);
            }
        }
        // The event carries a one-item entity at the player's x, y 64, z 0; it is posted at once
        // on the Forge bus and returned so the caller can read isCanceled.
        ItemTossEvent event = new ItemTossEvent(new ItemEntity(host.level, player.m_20185_(), 64, 0, new ItemStack(item)), player);
        MinecraftForge.EVENT_BUS.post(event);
        return event;
    }

    @Test
    void loginGivesGloveAndBothFlags() {
        assertOneOfEach(host.player("Login", null, 0, 64, 0));
    }

    @Test
    void respawnRestoresMissingIconsAndTrimsExtrasToOne() {
        ServerPlayer player = host.player("Respawn", null, 10, 64, 0);
        Inventory inventory = player.m_150109_();
        clear(inventory);
        // Sets up 4 rally flags over two slots, a broken flag in slot 36 and no glove. After
        // respawn slot 5 is trimmed to 1, slot 9 is emptied and a glove is added.
        inventory.setItem(5, new ItemStack(rally, 3));
        inventory.setItem(9, new ItemStack(rally));
        inventory.setItem(36, new ItemStack(broken));
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player));
        assertOneOfEach(player);
        assertEquals(1, inventory.getItem(5).getCount());
        assertTrue(inventory.getItem(9).m_41619_());
        assertTrue(inventory.getItem(36).m_150930_(broken), "an offhand copy counts as held");
    }

    @Test
    void closingContainerTakesIconsBackButLeavesOtherItemsAndOwnSlots() {
        ServerPlayer player = host.player("Chest", null, 20, 64, 0);
        Inventory inventory = player.m_150109_();
        clear(inventory);
        inventory.setItem(36, new ItemStack(rally));
        inventory.setItem(0, new ItemStack(broken));
        // The chest holds a glove and a green torch; the player holds a rally flag in slot 36 and
        // a broken flag in slot 0. The menu lists both chest slots plus the player's own slot 36.
        ItemStack[] chestSlots = {new ItemStack(glove), new ItemStack(ModItems.GREEN_TORCH.get())};
        Container chest = new Container() {
            public ItemStack getItem(int slot) { return chestSlots[slot]; }
            public void setItem(int slot, ItemStack stack) { chestSlots[slot] = stack; }
            public void setChanged() { }
        };
        AbstractContainerMenu menu = new AbstractContainerMenu() { };
        menu.f_38839_.add(new Slot(chest, 0));
        menu.f_38839_.add(new Slot(chest, 1));
        menu.f_38839_.add(new Slot(inventory, 36));
        // On close only the icon leaves the chest: the torch stays, and the icon in the player's
        // own slot 36 is left where it is.
        MinecraftForge.EVENT_BUS.post(new PlayerContainerEvent.Close(player, menu));
        assertTrue(chestSlots[0].m_41619_());
        assertTrue(chestSlots[1].m_150930_(ModItems.GREEN_TORCH.get()));
        assertTrue(inventory.getItem(36).m_150930_(rally));
        assertOneOfEach(player);
    }

    @Test
    void iconsCannotBeTossedOrDroppedButOtherItemsCan() {
        ServerPlayer player = host.player("Toss", null, 30, 64, 0);
        // The toss is canceled, the tossed entity reports m_213877_ true, and the glove is back in
        // the inventory with a count of 1.
        ItemTossEvent tossedGlove = toss(player, glove);
        assertTrue(tossedGlove.isCanceled());
        assertTrue(tossedGlove.getEntity().m_213877_());
        assertEquals(1, count(player, glove));
        assertFalse(toss(player, ModItems.GREEN_TORCH.get()).isCanceled());
        // m_7967_ returns false for an icon item entity but true for an ordinary torch, so icons
        // never lie on the ground.
        assertFalse(host.level.m_7967_(new ItemEntity(host.level, 30, 64, 0, new ItemStack(rally))));
        assertTrue(host.level.m_7967_(new ItemEntity(host.level, 30, 64, 0, new ItemStack(ModItems.RED_TORCH.get()))));
    }

    @Test
    void settingOffStopsKeepingAndSwitchingOnGivesIconsToOnlinePlayers() {
        ServerPlayer player = host.player("Setting", null, 40, 64, 0);
        // The server's own command source is used for both changes. With the setting off, respawn
        // gives nothing and a toss goes through; turning it back on gives the icons at once
        // without a respawn and leaves the setting on for later tests.
        var source = host.server.createCommandSourceStack();
        assertEquals(1, host.server.getCommands().performPrefixedCommand(source, "/keeper_config set keep_villager_control_icons false"));
        clear(player.m_150109_());
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player));
        assertEquals(0, count(player, glove));
        assertFalse(toss(player, glove).isCanceled());
        assertEquals(1, host.server.getCommands().performPrefixedCommand(source, "/keeper_config set keep_villager_control_icons true"));
        assertOneOfEach(player);
    }
}
