// Stand-in for Minecraft's SoundEvents, written for this project.
package net.minecraft.sounds;

/**
 * Each constant is a bare SoundEvent with no location or registration, unlike Minecraft's
 * registered sounds.
 */
public final class SoundEvents {
    public static final SoundEvent f_11687_ = new SoundEvent(); // ARROW_SHOOT
    public static final SoundEvent f_11705_ = new SoundEvent(); // BLAZE_SHOOT
    public static final SoundEvent f_11847_ = new SoundEvent(); // CROSSBOW_SHOOT
    public static final SoundEvent f_11913_ = new SoundEvent(); // GENERIC_EXPLODE
    public static final SoundEvent f_11940_ = new SoundEvent(); // FISHING_BOBBER_SPLASH
    public static final SoundEvent f_12098_ = new SoundEvent(); // LLAMA_SPIT
    public static final SoundEvent f_12346_ = new SoundEvent(); // SHIELD_BLOCK
    public static final SoundEvent f_12417_ = new SoundEvent(); // SHULKER_SHOOT
    public static final SoundEvent f_12503_ = new SoundEvent(); // VILLAGER_AMBIENT
    public static final SoundEvent f_12507_ = new SoundEvent(); // VILLAGER_NO
    public static final SoundEvent f_12512_ = new SoundEvent(); // TNT_PRIMED
    public static final SoundEvent f_12520_ = new SoundEvent(); // TRIDENT_THROW

    private SoundEvents() {
    }
}
