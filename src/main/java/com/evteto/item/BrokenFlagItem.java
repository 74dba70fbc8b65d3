package com.evteto.item;

import net.minecraft.world.item.Item;

/**
 * Clears a villager's order; KeeperInteractionEvents holds that behaviour and matches this item.
 */
public class BrokenFlagItem extends Item {
    /**
     * Passes properties straight to Item and adds no behaviour of its own.
     */
    public BrokenFlagItem(Properties properties) {
        super(properties);
    }
}
