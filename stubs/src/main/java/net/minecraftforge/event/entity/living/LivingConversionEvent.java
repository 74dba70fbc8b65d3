// Stand-in for Forge's LivingConversionEvent, written for this project.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Cancelable;

public class LivingConversionEvent extends LivingEvent {
    public LivingConversionEvent(LivingEntity entity) { super(entity); }

    // Before an entity turns into another type; canceling stops the conversion.
    @Cancelable
    public static class Pre extends LivingConversionEvent {
        public Pre(LivingEntity entity) { super(entity); }
    }
}
