/*
 * Stores, per player, the UUID strings of the entities following them, in a list inside the
 * player's Forge persistent data. Each method reads the root compound fresh, changes the list, and
 * puts the root back, so nothing is cached between calls. Adding skips UUIDs already present, and
 * both add and remove return the resulting list size.
 */
package com.evteto.villager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/**
 * Keeps the list of followers for each player in the persistent NBT under a "EvteTo"
 * compound.
 */
public final class KeeperPlayerData {
    private static final String ROOT_TAG = "EvteTo";
    private static final String ACTIVE_FOLLOWERS_TAG = "ActiveFollowers";

    private KeeperPlayerData() {
    }

    // Follower lists hold string tags (NBT type 8)
    public static int addActiveFollower(Player player, Entity entity) {
        // The root is always put back under ROOT_TAG after a change, so edits to it land in the
        // player's persistent data.
        CompoundTag root = player.getPersistentData().m_128469_(ROOT_TAG);
        ListTag list = root.m_128437_(ACTIVE_FOLLOWERS_TAG, 8);
        String uuid = entity.m_20148_().toString();

        // Linear scan. When the entity is already listed, the list is left unchanged and its
        // current size is returned, so repeated adds do not create duplicates.
        for (int i = 0; i < list.size(); i++) {
            if (uuid.equals(list.m_128778_(i))) {
                player.getPersistentData().m_128365_(ROOT_TAG, root);
                return list.size();
            }
        }

        // With 2 followers listed, adding a new entity stores its UUID and returns 3.
        list.add(StringTag.m_129297_(uuid));
        root.m_128365_(ACTIVE_FOLLOWERS_TAG, list);
        player.getPersistentData().m_128365_(ROOT_TAG, root);
        return list.size();
    }

    public static boolean isActiveFollower(Player player, Entity entity) {
        CompoundTag root = player.getPersistentData().m_128469_(ROOT_TAG);
        ListTag list = root.m_128437_(ACTIVE_FOLLOWERS_TAG, 8);
        String uuid = entity.m_20148_().toString();
        for (int i = 0; i < list.size(); i++) {
            if (uuid.equals(list.m_128778_(i))) {
                return true;
            }
        }
        return false;
    }

    public static int removeActiveFollower(Player player, Entity entity) {
        CompoundTag root = player.getPersistentData().m_128469_(ROOT_TAG);
        ListTag list = root.m_128437_(ACTIVE_FOLLOWERS_TAG, 8);
        // Builds a new list of all other UUID strings instead of removing entries in place. Every
        // copy of the UUID is dropped, and removing an unlisted entity returns the unchanged
        // count.
        ListTag remaining = new ListTag();
        String uuid = entity.m_20148_().toString();

        for (int i = 0; i < list.size(); i++) {
            String currentUuid = list.m_128778_(i);
            if (!uuid.equals(currentUuid)) {
                remaining.add(StringTag.m_129297_(currentUuid));
            }
        }

        root.m_128365_(ACTIVE_FOLLOWERS_TAG, remaining);
        player.getPersistentData().m_128365_(ROOT_TAG, root);
        return remaining.size();
    }

    /**
     * Strings that UUID.fromString rejects are skipped, so the result can be shorter than the
     * stored list. Order follows the stored list.
     */
    public static List<UUID> getActiveFollowerIds(Player player) {
        CompoundTag root = player.getPersistentData().m_128469_(ROOT_TAG);
        ListTag list = root.m_128437_(ACTIVE_FOLLOWERS_TAG, 8);
        List<UUID> ids = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            try {
                ids.add(UUID.fromString(list.m_128778_(i)));
            } catch (IllegalArgumentException ignored) {
            }
        }
        return ids;
    }

    /**
     * Removes the list key rather than storing an empty list, and puts the remaining root back.
     */
    public static void clearActiveFollowers(Player player) {
        CompoundTag root = player.getPersistentData().m_128469_(ROOT_TAG);
        root.m_128473_(ACTIVE_FOLLOWERS_TAG);
        player.getPersistentData().m_128365_(ROOT_TAG, root);
    }
}
