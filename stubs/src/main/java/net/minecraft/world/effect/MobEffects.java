// Stand-in for Minecraft's MobEffects, written for this project.
package net.minecraft.world.effect;

public final class MobEffects {
    public static final MobEffect f_19596_ = new MobEffect(); // MOVEMENT_SPEED
    public static final MobEffect f_19597_ = new MobEffect(); // MOVEMENT_SLOWDOWN
    public static final MobEffect f_19600_ = new MobEffect(); // DAMAGE_BOOST
    public static final MobEffect f_19607_ = new MobEffect(); // FIRE_RESISTANCE
    public static final MobEffect f_19613_ = new MobEffect(); // WEAKNESS
    public static final MobEffect f_19614_ = new MobEffect(); // POISON
    public static final MobEffect f_19615_ = new MobEffect(); // WITHER
    public static final MobEffect f_19620_ = new MobEffect(); // LEVITATION
    public static final MobEffect f_19621_ = new MobEffect(); // LUCK

    private MobEffects() {
    }
}
