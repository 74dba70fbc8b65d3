// Stand-in for Forge's ItemTossEvent, written for this project.
package net.minecraftforge.event.entity.item;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraftforge.event.entity.EntityEvent;
import net.minecraftforge.eventbus.api.Cancelable;

// A player throws an item out; canceling keeps it from being thrown.
@Cancelable
public class ItemTossEvent extends EntityEvent {
    public ItemTossEvent(ItemEntity entity) { super(entity); }

    @Override
    public ItemEntity getEntity() { return (ItemEntity) super.getEntity(); }
}
