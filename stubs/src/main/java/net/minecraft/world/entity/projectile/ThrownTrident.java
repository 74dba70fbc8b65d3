// Stand-in for Minecraft's ThrownTrident, written for this project.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ThrownTrident extends AbstractArrow {
    public final ItemStack tridentItem;

    public ThrownTrident(Level level, LivingEntity shooter, ItemStack stack) {
        super(EntityType.TRIDENT, level, shooter);
        // Keeps the passed stack itself, where the game stores a copy.
        tridentItem = stack;
    }
}
