// Stand-in for Minecraft's LivingEntity, written for this project.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public abstract class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    public final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Brain<LivingEntity> brain = new Brain<>();
    private float health;
    private boolean dead;
    public boolean sleeping;
    // Recorded: arm swings, and knockback requests as {strength, x, z}.
    public final List<InteractionHand> swings = new ArrayList<>();
    public final List<double[]> knockbacks = new ArrayList<>();

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        // Only max health is registered, so m_21051_ gives null for other attributes, such as
        // armor or movement speed, that the game's living entities have.
        attributes.put(Attributes.f_22276_, new AttributeInstance(Attributes.f_22276_));
        health = m_21233_();
    }

    @Override
    public void tick() {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) return;
        super.tick();
    }

    public AttributeInstance m_21051_(Attribute attribute) { return attributes.get(attribute); }
    public float m_21223_() { return health; }
    public float m_21233_() { return (float) attributes.get(Attributes.f_22276_).m_22115_(); }
    public void m_21153_(float health) { this.health = Math.max(0.0F, Math.min(health, m_21233_())); }

    /**
     * No heal event is posted here, unlike Forge, whose heal event can cancel the heal or change
     * its amount.
     */
    public void m_5634_(float amount) {
        if (m_21223_() > 0.0F) m_21153_(m_21223_() + amount);
    }

    @Override
    public boolean m_6084_() { return super.m_6084_() && !dead && health > 0.0F; }

    // Attack event (cancel stops it), hurt event (cancel stops it, amount may change), damage, death.
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (!m_6084_()) return false;
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source))) return false;
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(hurt)) return false;
        // Unlike the game, there are no armor, absorption, invulnerability ticks or
        // LivingDamageEvent here: the hurt event's amount comes straight off health.
        m_21153_(health - hurt.getAmount());
        if (health <= 0.0F) die();
        return true;
    }

    // Death event (cancel keeps it alive), drops (subclasses add), drops event, then removal.
    protected void die() {
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this))) return;
        dead = true;
        List<ItemEntity> drops = new ArrayList<>();
        dropDeathLoot(drops);
        if (!MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(this, drops))) {
            for (ItemEntity drop : drops) m_9236_().m_7967_(drop);
        }
        // Removed at once here, while the game keeps a dead entity in the level through its death
        // animation first.
        if (!(this instanceof Player)) m_146870_();
    }

    protected void dropDeathLoot(List<ItemEntity> drops) { }

    public boolean m_147207_(MobEffectInstance effect, Entity source) {
        activeEffects.put(effect.m_19544_(), effect);
        return true;
    }

    public boolean m_21023_(MobEffect effect) { return activeEffects.containsKey(effect); }
    public boolean m_21195_(MobEffect effect) { return activeEffects.remove(effect) != null; }

    public void m_6674_(InteractionHand hand) { swings.add(hand); }
    public void m_147240_(double strength, double x, double z) { knockbacks.add(new double[] {strength, x, z}); }

    // No block ray cast: any entity in the same level is in sight.
    public boolean m_142582_(Entity other) { return other.m_9236_() == m_9236_(); }

    public Brain<?> m_6274_() { return brain; }
    public boolean m_5803_() { return sleeping; }
    public void m_5796_() { sleeping = false; }
}
