/*
 * Marks primed TNT that a mason villager lit with a flag and a damage cap in its persistent data,
 * so that later explosion and hurt events can recognise it. When a marked TNT starts to explode,
 * its normal blast is cancelled and a new explosion with the configured radius is run from the
 * same spot. A static flag keeps that second explosion from being intercepted again. The
 * detonation's entity list is emptied, so entities are damaged only by a separate sphere pass that
 * deals the cap to targets that are not friendly, and any hurt from marked TNT is clamped to that
 * cap. markMasonTnt must run before the TNT explodes.
 */
package com.evteto.event;

import com.evteto.EvteToConfig;
import com.evteto.core.team.KeeperTeams;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "evteto")
public final class KeeperMasonTntEvents {
    private static final String MASON_TNT_TAG = "EvteToMasonTnt";
    private static final String MASON_TNT_DAMAGE_CAP_TAG = "EvteToMasonTntDamageCap";
    // Set while the replacement explosion runs so it is not intercepted again.
    private static boolean replacingMasonExplosion;

    private KeeperMasonTntEvents() {
    }

    /**
     * The cap is worked out once, from the mason's level at marking time, so a later level change
     * does not alter this TNT's cap.
     */
    public static void markMasonTnt(PrimedTnt tnt, Villager mason) {
        tnt.getPersistentData().m_128379_(MASON_TNT_TAG, true);
        tnt.getPersistentData().m_128347_(MASON_TNT_DAMAGE_CAP_TAG, masonTntDamageCap(mason));
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onExplosionStart(ExplosionEvent.Start event) {
        // Client levels are ignored, and the guard returns while the replacement explosion is
        // running.
        if (replacingMasonExplosion || !(event.getLevel() instanceof ServerLevel serverLevel)) {
            return;
        }

        // The TNT is looked up first through m_253049_ and then through the exploder, so either
        // reference can identify it.
        PrimedTnt tnt = findMasonTnt(event.getExplosion().m_253049_());
        if (tnt == null) {
            tnt = findMasonTnt(event.getExplosion().getExploder());
        }

        if (tnt == null) {
            return;
        }

        // The original blast is cancelled before the replacement is run, so only one explosion
        // takes effect.
        event.setCanceled(true);

        Vec3 position = event.getExplosion().getPosition();
        replacingMasonExplosion = true;
        try {
            // Passing the TNT itself to the new explosion lets the detonate and hurt handlers here
            // recognise that explosion as mason TNT too.
            serverLevel.m_254849_(tnt, position.f_82479_, position.f_82480_, position.f_82481_,
                (float) EvteToConfig.masonTntExplosionRadius, Level.ExplosionInteraction.TNT);
        } finally {
            // The flag is reset in finally so that an exception cannot leave every later mason
            // explosion skipped.
            replacingMasonExplosion = false;
        }

        // Damage is dealt after the blast and uses its own radius, which can differ from the
        // explosion radius.
        damageEntitiesInMasonRadius(serverLevel, tnt, position);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onExplosionDetonate(ExplosionEvent.Detonate event) {
        PrimedTnt tnt = findMasonTnt(event.getExplosion().m_253049_());
        if (tnt == null) {
            tnt = findMasonTnt(event.getExplosion().getExploder());
        }

        if (tnt != null) {
            // Emptying the list stops the explosion from damaging or pushing anyone, because
            // damageEntitiesInMasonRadius already handles damage.
            event.getAffectedEntities().clear();
        }
    }

    /**
     * LOWEST priority makes this clamp run after the other hurt handlers, so their changes are
     * still capped. Example: an amount of 12 with a cap of 6 becomes 6, and an amount of 4 stays
     * 4.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onMasonTntHurt(LivingHurtEvent event) {
        PrimedTnt tnt = findMasonTnt(event.getSource().m_7640_());
        if (tnt == null) {
            tnt = findMasonTnt(event.getSource().m_7639_());
        }

        if (tnt == null) {
            return;
        }

        event.setAmount((float) Math.min(event.getAmount(), masonTntDamageCap(tnt)));
    }

    private static PrimedTnt findMasonTnt(Entity entity) {
        if (entity instanceof PrimedTnt tnt && tnt.getPersistentData().m_128471_(MASON_TNT_TAG)) {
            return tnt;
        }

        return null;
    }

    private static void damageEntitiesInMasonRadius(ServerLevel serverLevel, PrimedTnt tnt, Vec3 position) {
        double radius = EvteToConfig.masonTntDamageRadius;
        // The box is a coarse first filter, and the squared-distance check gives an exact sphere
        // without a square root. Example: with radius 3, an offset of (2,2,0) has a squared
        // distance of 8, which is within 9, but (3,3,0) gives 18 and is left out even though it is
        // inside the box.
        double radiusSqr = radius * radius;
        AABB damageBox = new AABB(
            position.f_82479_ - radius,
            position.f_82480_ - radius,
            position.f_82481_ - radius,
            position.f_82479_ + radius,
            position.f_82480_ + radius,
            position.f_82481_ + radius
        );
        // The owner may be null. If it is not, the owner is never damaged by its own TNT.
        Entity owner = tnt.m_19749_();
        float damage = (float) masonTntDamageCap(tnt);

        for (LivingEntity target : serverLevel.m_6443_(
            LivingEntity.class,
            damageBox,
            candidate -> candidate.m_6084_()
                && !candidate.m_213877_()
                && candidate != owner
                && candidate.m_20275_(position.f_82479_, position.f_82480_, position.f_82481_) <= radiusSqr
                && !KeeperTeams.areFriendly(tnt, candidate)
        )) {
            // Every target takes the same flat amount, equal to the cap, whatever its distance
            // from the centre.
            target.m_6469_(serverLevel.m_269111_().m_269036_(tnt, owner), damage);
        }
    }

    /**
     * The cap is resolved in this order: the value stored at marking, then the current level of a
     * mason owner, then the base config cap.
     */
    private static double masonTntDamageCap(PrimedTnt tnt) {
        if (tnt.getPersistentData().m_128441_(MASON_TNT_DAMAGE_CAP_TAG)) {
            return tnt.getPersistentData().m_128459_(MASON_TNT_DAMAGE_CAP_TAG);
        }

        if (tnt.m_19749_() instanceof Villager mason && mason.m_7141_().m_35571_() == VillagerProfession.f_35595_) {
            return masonTntDamageCap(mason);
        }

        return EvteToConfig.masonTntDamageCap;
    }

    private static double masonTntDamageCap(Villager mason) {
        // Levels at 1 or below add nothing. Example: with a base of 4, a per-level value of 2 and
        // level 3, the bonus is 2 and the cap is 4 + 2*2 = 8.
        int levelBonus = Math.max(0, mason.m_7141_().m_35576_() - 1);
        return EvteToConfig.masonTntDamageCap + levelBonus * EvteToConfig.masonTntDamageCapPerLevel;
    }
}
