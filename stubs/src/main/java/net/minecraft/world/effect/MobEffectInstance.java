// Stand-in for Minecraft's MobEffectInstance, written for this project.
package net.minecraft.world.effect;

public class MobEffectInstance {
    private final MobEffect effect;
    private final int duration;

    public MobEffectInstance(MobEffect effect, int duration, int amplifier) {
        this.effect = effect;
        // The amplifier is dropped here; Minecraft keeps it.
        this.duration = duration;
    }

    /** getEffect. */
    public MobEffect m_19544_() {
        return effect;
    }

    /** getDuration, in ticks. */
    public int m_19557_() {
        return duration;
    }
}
