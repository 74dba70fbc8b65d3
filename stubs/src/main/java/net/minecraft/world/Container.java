// Stand-in for Minecraft's Container, written for this project.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

/** Indexed item slots (stand-in names: getItem, setItem, setChanged). */
public interface Container {
    ItemStack getItem(int slot);

    void setItem(int slot, ItemStack stack);

    void setChanged();
}
