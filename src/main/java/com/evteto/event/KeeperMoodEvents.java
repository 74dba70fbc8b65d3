/*
 * Forge handlers for keeper villagers. Trading with a Villager restores its mood and shows
 * particles. Friendly-fire checks from KeeperTeams make projectiles skip friendly entities and
 * cancel attack and hurt events between friendly entities. Damage from four kinds of
 * villager-owned projectile is replaced by a level-scaled config value when the owner's profession
 * matches. A hit from a shulker bullet records a deadline in the target's persistent data, and a
 * tick handler removes effect f_19620_ once that deadline passes. Each time a player is the cause
 * of a villager's hurt event, happiness falls by 10 and an action-bar message shows the new mood.
 */
package com.evteto.event;

import com.evteto.EvteToConfig;
import com.evteto.core.team.KeeperTeams;
import com.evteto.villager.KeeperMoodSystem;
import com.evteto.villager.KeeperVillagerData;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.LlamaSpit;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ShulkerBullet;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.entity.projectile.ThrownTrident;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.TradeWithVillagerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "evteto")
public final class KeeperMoodEvents {
    /**
     * Holds an absolute game time. A value of 0 means no removal is pending.
     */
    private static final String TOOLSMITH_LEVITATION_EXPIRES_TAG = "EvteToToolsmithLevitationExpires";

    private KeeperMoodEvents() {
    }

    @SubscribeEvent
    public static void onTradeWithVillager(TradeWithVillagerEvent event) {
        // Only Villager instances are handled, so other AbstractVillager trades do nothing here.
        if (event.getAbstractVillager() instanceof Villager villager) {
            KeeperMoodSystem.restoreFromTrade(villager);
            if (villager.m_9236_() instanceof ServerLevel serverLevel) {
                // Six particles spawn 0.35 blocks above the top of the villager's head, with a
                // small spread.
                serverLevel.m_8767_(
                    ParticleTypes.f_123748_,
                    villager.m_20185_(),
                    villager.m_20186_() + villager.m_20206_() + 0.35D,
                    villager.m_20189_(),
                    6,
                    0.2D,
                    0.15D,
                    0.2D,
                    0.03D
                );
            }
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onFriendlyProjectileImpact(ProjectileImpactEvent event) {
        if (!(event.getRayTraceResult() instanceof EntityHitResult entityHitResult)) {
            return;
        }

        if (KeeperTeams.areFriendly(event.getProjectile(), entityHitResult.m_82443_())) {
            // SKIP_ENTITY makes the projectile ignore the friendly entity rather than hit it, so
            // no damage event is fired at all.
            event.setImpactResult(ProjectileImpactEvent.ImpactResult.SKIP_ENTITY);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onFriendlyLivingAttack(LivingAttackEvent event) {
        // The direct entity, such as a projectile, is checked first, and the causing entity is
        // used only when there is no direct one.
        Entity source = event.getSource().m_7640_();
        if (source == null) {
            source = event.getSource().m_7639_();
        }

        if (source != null && KeeperTeams.areFriendly(source, event.getEntity())) {
            event.setCanceled(true);
            event.getEntity().m_20095_();
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onFriendlyLivingHurt(LivingHurtEvent event) {
        Entity source = event.getSource().m_7640_();
        if (source == null) {
            source = event.getSource().m_7639_();
        }

        // The same check is repeated at the hurt stage, so friendly damage that reaches this point
        // without its attack event being cancelled is still stopped.
        if (source != null && KeeperTeams.areFriendly(source, event.getEntity())) {
            event.setCanceled(true);
            event.getEntity().m_20095_();
            if (source instanceof Projectile projectile) {
                // A friendly projectile that reached this point is also passed to m_146870_.
                projectile.m_146870_();
            }
        }
    }

    @SubscribeEvent
    public static void onLibrarianFireballDamage(LivingHurtEvent event) {
        // Default priority runs after the HIGHEST friendly-fire handlers. The amount is replaced
        // outright, not capped, whatever it was before.
        if (event.getSource().m_7640_() instanceof SmallFireball fireball
            && fireball.m_19749_() instanceof Villager villager
            && villager.m_7141_().m_35571_() == VillagerProfession.f_35594_) {
            event.setAmount(librarianFireballDamage(villager));
        }
    }

    @SubscribeEvent
    public static void onClericSpitDamage(LivingHurtEvent event) {
        if (event.getSource().m_7640_() instanceof LlamaSpit spit
            && spit.m_19749_() instanceof Villager villager
            && villager.m_7141_().m_35571_() == VillagerProfession.f_35589_) {
            event.setAmount(clericSpitDamage(villager));
        }
    }

    @SubscribeEvent
    public static void onToolsmithBulletDamage(LivingHurtEvent event) {
        if (event.getSource().m_7640_() instanceof ShulkerBullet bullet
            && bullet.m_19749_() instanceof Villager villager
            && villager.m_7141_().m_35571_() == VillagerProfession.f_35598_) {
            event.setAmount(toolsmithBulletDamage(villager));
            // Each hit overwrites the deadline, so repeated hits push the removal later.
            markPendingToolsmithLevitation(event.getEntity());
        }
    }

    @SubscribeEvent
    public static void onFishermanTridentDamage(LivingHurtEvent event) {
        if (event.getSource().m_7640_() instanceof ThrownTrident trident
            && trident.m_19749_() instanceof Villager villager
            && villager.m_7141_().m_35571_() == VillagerProfession.f_35591_) {
            event.setAmount(fishermanTridentDamage(villager));
        }
    }

    @SubscribeEvent
    public static void onToolsmithLevitationTick(LivingEvent.LivingTickEvent event) {
        LivingEntity target = event.getEntity();
        long expiresAt = target.getPersistentData().m_128454_(TOOLSMITH_LEVITATION_EXPIRES_TAG);
        // An entity with no pending deadline returns here on every tick.
        if (expiresAt == 0L) {
            return;
        }

        // Removal waits until the level's game time reaches the stored deadline.
        if (target.m_9236_().m_46467_() < expiresAt) {
            return;
        }

        // The removal is unconditional and the tag is cleared afterwards. A second hit before
        // expiry overwrites the tag, so it just pushes the deadline later.
        target.m_21195_(MobEffects.f_19620_);
        clearPendingToolsmithLevitation(target);
    }

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        // Because the causing entity is checked, a player's projectiles also count. Every hit
        // costs 10 happiness, whatever the damage.
        if (event.getEntity() instanceof Villager villager && event.getSource().m_7639_() instanceof Player player) {
            KeeperVillagerData.addHappiness(villager, -10);
            // The debug state is synced before the message is built, so the message shows the
            // changed happiness.
            KeeperMoodSystem.syncDebugState(villager);
            player.m_5661_(
                Component.m_237113_("Mood: " + KeeperVillagerData.getHappiness(villager) + "/100, next drain in " + KeeperMoodSystem.secondsUntilNextDrain(villager) + "s")
                    .m_130940_(ChatFormatting.RED),
                true
            );
        }
    }

    private static float librarianFireballDamage(Villager villager) {
        // The same formula is used by all four damage helpers: base + (level - 1) * perLevel, with
        // the bonus never negative. Example: base 2, perLevel 0.5 and level 5 give 2 + 4*0.5 =
        // 4.0.
        int levelBonus = Math.max(0, villager.m_7141_().m_35576_() - 1);
        return (float) (EvteToConfig.librarianFireballDamage + levelBonus * EvteToConfig.librarianFireballDamagePerLevel);
    }

    private static float clericSpitDamage(Villager villager) {
        int levelBonus = Math.max(0, villager.m_7141_().m_35576_() - 1);
        return (float) (EvteToConfig.clericSpitDamage + levelBonus * EvteToConfig.clericSpitDamagePerLevel);
    }

    private static float toolsmithBulletDamage(Villager villager) {
        int levelBonus = Math.max(0, villager.m_7141_().m_35576_() - 1);
        return (float) (EvteToConfig.toolsmithBulletDamage + levelBonus * EvteToConfig.toolsmithBulletDamagePerLevel);
    }

    private static float fishermanTridentDamage(Villager villager) {
        int levelBonus = Math.max(0, villager.m_7141_().m_35576_() - 1);
        return (float) (EvteToConfig.fishermanTridentDamage + levelBonus * EvteToConfig.fishermanTridentDamagePerLevel);
    }

    private static void markPendingToolsmithLevitation(LivingEntity target) {
        // The deadline is the current game time plus the configured duration. Example: at game
        // time 1000 with a duration of 60, the tick handler removes the effect from game time 1060
        // on.
        target.getPersistentData().m_128356_(
            TOOLSMITH_LEVITATION_EXPIRES_TAG,
            target.m_9236_().m_46467_() + EvteToConfig.toolsmithLevitationDurationTicks
        );
    }

    private static void clearPendingToolsmithLevitation(LivingEntity target) {
        // Removing the tag makes later ticks read 0 again, so the tick handler stops at its early
        // return.
        target.getPersistentData().m_128473_(TOOLSMITH_LEVITATION_EXPIRES_TAG);
    }
}
