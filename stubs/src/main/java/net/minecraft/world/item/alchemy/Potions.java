// Stand-in for Minecraft's Potions, written for this project.
package net.minecraft.world.item.alchemy;

/** Each potion with its own RGB colour (chosen for the stand-in). */
public final class Potions {
    public static final Potion f_43584_ = new Potion(0x40A040); // POISON
    public static final Potion f_43590_ = new Potion(0xA02020); // STRENGTH
    public static final Potion f_43593_ = new Potion(0x505050); // WEAKNESS
    public static final Potion f_43610_ = new Potion(0xE09030); // FIRE_RESISTANCE
    public static final Potion f_43612_ = new Potion(0x80C0E0); // SWIFTNESS
    public static final Potion f_43615_ = new Potion(0x607080); // SLOWNESS
    public static final Potion f_43623_ = new Potion(0xF03030); // HEALING

    private Potions() {
    }
}
