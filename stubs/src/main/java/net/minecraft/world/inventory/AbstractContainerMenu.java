// Stand-in for Minecraft's AbstractContainerMenu, written for this project.
package net.minecraft.world.inventory;

import net.minecraft.core.NonNullList;

/** An open screen's slots (add them to f_38839_). */
public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> f_38839_ = NonNullList.create();
}
