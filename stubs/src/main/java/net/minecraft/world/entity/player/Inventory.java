// Stand-in for Minecraft's Inventory, written for this project.
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/** 36 main slots (container indexes 0-35) and the offhand (index 36). */
public class Inventory implements Container {
    public final NonNullList<ItemStack> f_35974_ = NonNullList.withSize(36, ItemStack.f_41583_);
    public final NonNullList<ItemStack> f_35976_ = NonNullList.withSize(1, ItemStack.f_41583_);
    /** Times setChanged was called. */
    public int changeCount;

    public Inventory(Player player) {
    }

    /** Tops up main-inventory stacks of the same item, then puts the rest in the first free slot; true if all fit. */
    public boolean m_36054_(ItemStack stack) {
        int left = stack.getCount();
        for (ItemStack held : f_35974_) {
            // Same item suffices here; the game also needs equal tags.
            if (left > 0 && held.m_150930_(stack.m_41720_())) {
                int moved = Math.min(left, held.m_41720_().getMaxStackSize() - held.getCount());
                if (moved > 0) {
                    held.m_41764_(held.getCount() + moved);
                    left -= moved;
                }
            }
        }
        for (int i = 0; i < f_35974_.size() && left > 0; i++) {
            if (f_35974_.get(i).m_41619_()) {
                f_35974_.set(i, new ItemStack(stack.m_41720_(), left));
                left = 0;
            }
        }
        stack.m_41764_(left);
        return left == 0;
    }

    public ItemStack getItem(int slot) {
        return slot < 36 ? f_35974_.get(slot) : f_35976_.get(slot - 36);
    }

    public void setItem(int slot, ItemStack stack) {
        if (slot < 36) {
            f_35974_.set(slot, stack);
        } else {
            f_35976_.set(slot - 36, stack);
        }
    }

    public void setChanged() {
        changeCount++;
    }
}
