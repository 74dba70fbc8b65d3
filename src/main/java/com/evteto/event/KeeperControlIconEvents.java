/*
 * While EvteToConfig.keepVillagerControlIcons is on, keeps at most one of each of three mod items
 * in a player's inventory and gives back any that is missing. Login, respawn and container close
 * all call ensureControlIcons, which adds missing items and then trims duplicates. On container
 * close, icons in the container's non-player slots are cleared first. A tossed icon is cancelled
 * and refilled, and any item entity holding an icon is stopped from joining the level, so the
 * icons don't stay in the world as drops.
 */
package com.evteto.event;

import com.evteto.EvteToConfig;
import com.evteto.registry.ModItems;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "evteto")
public final class KeeperControlIconEvents {
    private KeeperControlIconEvents() {
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            ensureControlIcons(player);
        }
    }

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            ensureControlIcons(player);
        }
    }

    @SubscribeEvent
    public static void onContainerClose(PlayerContainerEvent.Close event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Icons left in the closing container are cleared first so ensureControlIcons can give
            // them back to the player's own inventory.
            reclaimControlIcons(player, event.getContainer());
            ensureControlIcons(player);
        }
    }

    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        // Runs only with the option on and when m_5776_ is false. Any icon item entity is
        // cancelled and discarded, whatever produced it.
        if (!EvteToConfig.keepVillagerControlIcons || event.getLevel().m_5776_()) {
            return;
        }

        if (event.getEntity() instanceof ItemEntity itemEntity && isControlIcon(itemEntity.m_32055_())) {
            event.setCanceled(true);
            itemEntity.m_146870_();
        }
    }

    @SubscribeEvent
    public static void onItemToss(ItemTossEvent event) {
        if (!EvteToConfig.keepVillagerControlIcons || !isControlIcon(event.getEntity().m_32055_())) {
            return;
        }

        // Cancels the toss and discards the thrown entity; the stack has already left the
        // inventory, so ensureControlIcons gives a copy back.
        event.setCanceled(true);
        ItemEntity tossedItem = event.getEntity();
        tossedItem.m_146870_();
        // Uses the tossing player directly, since ensureControlIcons accepts any Player and not
        // only a ServerPlayer.
        ensureControlIcons(event.getPlayer());
    }

    public static void ensureControlIcons(Player player) {
        if (!EvteToConfig.keepVillagerControlIcons) {
            return;
        }

        // For each item, a missing one is added first and duplicates are trimmed after, so the new
        // stack is also counted by removeExtraCopies. If the add places nothing, the trim finds no
        // stack and the item stays missing.
        for (Item item : controlItems()) {
            if (!hasItem(player, item)) {
                player.m_150109_().m_36054_(new ItemStack(item));
            }

            removeExtraCopies(player, item);
        }
    }

    /**
     * An empty stack is never an icon. The three items checked here must match controlItems, or
     * the toss and drop handlers would act on a different set than the refill loop.
     */
    public static boolean isControlIcon(ItemStack stack) {
        if (stack.m_41619_()) {
            return false;
        }

        Item item = stack.m_41720_();
        return item == ModItems.KEEPER_GLOVE.get()
                || item == ModItems.RALLY_FLAG.get()
                || item == ModItems.BROKEN_FLAG.get();
    }

    private static void reclaimControlIcons(ServerPlayer player) {
        reclaimControlIcons(player, player.f_36096_);
    }

    /**
     * Clears icons from every menu slot that isn't backed by the player's own inventory, so icons
     * stored in another container are removed rather than kept there. ensureControlIcons then
     * restores one copy.
     */
    private static void reclaimControlIcons(ServerPlayer player, AbstractContainerMenu menu) {
        if (!EvteToConfig.keepVillagerControlIcons || menu == null) {
            return;
        }

        Inventory inventory = player.m_150109_();

        for (Slot slot : menu.f_38839_) {
            // Slots backed by the player's inventory are skipped, leaving the player's own icons
            // for removeExtraCopies to trim.
            if (slot.f_40218_ == inventory) {
                continue;
            }

            if (isControlIcon(slot.m_7993_())) {
                slot.m_5852_(ItemStack.f_41583_);
                slot.m_6654_();
            }
        }
    }

    /**
     * Scans f_35974_ and then f_35976_, returning on the first stack of the item. Other stack
     * lists of the inventory are not searched, so an icon held only elsewhere counts as missing.
     */
    private static boolean hasItem(Player player, Item item) {
        Inventory inventory = player.m_150109_();

        for (ItemStack stack : inventory.f_35974_) {
            if (stack.m_150930_(item)) {
                return true;
            }
        }

        for (ItemStack stack : inventory.f_35976_) {
            if (stack.m_150930_(item)) {
                return true;
            }
        }

        return false;
    }

    private static void removeExtraCopies(Player player, Item item) {
        Inventory inventory = player.m_150109_();
        // The flag is shared across both loops, so a match in f_35974_ makes every match in
        // f_35976_ an extra.
        boolean foundFirst = false;

        for (int index = 0; index < inventory.f_35974_.size(); index++) {
            ItemStack stack = inventory.f_35974_.get(index);

            if (stack.m_150930_(item)) {
                if (!foundFirst) {
                    // The kept stack is cut to a count of one. For example, 3 gloves in one slot
                    // and 1 in a later slot end as one glove in the first slot and an empty later
                    // slot.
                    stack.m_41764_(1);
                    foundFirst = true;
                } else {
                    inventory.f_35974_.set(index, ItemStack.f_41583_);
                }
            }
        }

        for (int index = 0; index < inventory.f_35976_.size(); index++) {
            ItemStack stack = inventory.f_35976_.get(index);

            if (stack.m_150930_(item)) {
                if (!foundFirst) {
                    stack.m_41764_(1);
                    foundFirst = true;
                } else {
                    inventory.f_35976_.set(index, ItemStack.f_41583_);
                }
            }
        }
    }

    /**
     * Builds a new immutable list from the registry suppliers on each call; its order sets the
     * order in which missing items are added.
     */
    private static List<Item> controlItems() {
        return List.of(
                ModItems.KEEPER_GLOVE.get(),
                ModItems.RALLY_FLAG.get(),
                ModItems.BROKEN_FLAG.get()
        );
    }
}
