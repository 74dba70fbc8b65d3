// Stand-in for Minecraft's EntityType, written for this project.
package net.minecraft.world.entity;

import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.animal.SnowGolem;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.ZombifiedPiglin;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.LlamaSpit;
import net.minecraft.world.entity.projectile.ShulkerBullet;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.entity.projectile.ThrownTrident;
import net.minecraft.world.level.Level;

// A kind of entity: its id, size and a factory so create(level) gives a new one.
public class EntityType<T extends Entity> {
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static final EntityType<Villager> f_20492_ = new EntityType<>("villager", Villager::new, 0.6F, 1.95F);
    public static final EntityType<IronGolem> f_20460_ = new EntityType<>("iron_golem", IronGolem::new, 1.4F, 2.7F);
    public static final EntityType<SnowGolem> f_20528_ = new EntityType<>("snow_golem", SnowGolem::new, 0.7F, 1.9F);
    public static final EntityType<ArmorStand> f_20529_ = new EntityType<>("armor_stand", ArmorStand::new, 0.5F, 1.975F);
    public static final EntityType<ZombifiedPiglin> f_20531_ = new EntityType<>("zombified_piglin", ZombifiedPiglin::new, 0.6F, 1.95F);
    public static final EntityType<LlamaSpit> f_20467_ = new EntityType<>("llama_spit", LlamaSpit::new, 0.25F, 0.25F);
    // Types the mod does not name, used by the stand-in's own classes and the tests.
    public static final EntityType<Zombie> ZOMBIE = new EntityType<>("zombie", Zombie::new, 0.6F, 1.95F);
    public static final EntityType<Player> PLAYER = new EntityType<>("player", null, 0.6F, 1.8F);
    public static final EntityType<ItemEntity> ITEM = new EntityType<>("item", null, 0.25F, 0.25F);
    public static final EntityType<PrimedTnt> TNT = new EntityType<>("tnt", null, 0.98F, 0.98F);
    public static final EntityType<Arrow> ARROW = new EntityType<>("arrow", null, 0.5F, 0.5F);
    public static final EntityType<ThrownTrident> TRIDENT = new EntityType<>("trident", null, 0.5F, 0.5F);
    public static final EntityType<SmallFireball> SMALL_FIREBALL = new EntityType<>("small_fireball", null, 0.3125F, 0.3125F);
    public static final EntityType<ShulkerBullet> SHULKER_BULLET = new EntityType<>("shulker_bullet", null, 0.3125F, 0.3125F);

    public final String id;
    private final EntityFactory<T> factory;
    public final float width, height;

    public EntityType(String id, EntityFactory<T> factory, float width, float height) {
        this.id = id;
        this.factory = factory;
        this.width = width;
        this.height = height;
    }

    public T m_20615_(Level level) {
        // A null factory gives null here, so ITEM, TNT, ARROW, TRIDENT, SMALL_FIREBALL and
        // SHULKER_BULLET create nothing, unlike the game, which builds a new entity of each type.
        return factory == null ? null : factory.create(this, level);
    }

    @Override
    public String toString() {
        return "minecraft:" + id;
    }
}
