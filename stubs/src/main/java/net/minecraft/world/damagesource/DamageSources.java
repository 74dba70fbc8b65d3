// Stand-in for Minecraft's DamageSources, written for this project.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class DamageSources {
    public DamageSource m_269333_(LivingEntity mob) { return new DamageSource("mob", mob, mob); }
    public DamageSource m_287172_() { return new DamageSource("genericKill", null, null); }
    /**
     * Always "explosion". Minecraft uses player explosion when both entities are given.
     */
    public DamageSource m_269036_(Entity direct, Entity causing) { return new DamageSource("explosion", direct, causing); }
}
