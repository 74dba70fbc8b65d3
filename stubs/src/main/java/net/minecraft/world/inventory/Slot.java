// Stand-in for Minecraft's Slot, written for this project.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/** One index of a container, as shown in a menu. */
public class Slot {
    public final Container f_40218_;
    private final int index;

    public Slot(Container container, int index) {
        this.f_40218_ = container;
        this.index = index;
    }

    public ItemStack m_7993_() {
        return f_40218_.getItem(index);
    }

    public void m_5852_(ItemStack stack) {
        f_40218_.setItem(index, stack);
        m_6654_();
    }

    public void m_6654_() {
        f_40218_.setChanged();
    }
}
