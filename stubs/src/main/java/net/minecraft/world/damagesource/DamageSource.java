// Stand-in for Minecraft's DamageSource, written for this project.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

// What hurt an entity: a kind ("mob", "explosion", ...), the direct entity and the one responsible.
public class DamageSource {
    public final String msgId;
    private final Entity directEntity, causingEntity;

    public DamageSource(String msgId, Entity directEntity, Entity causingEntity) {
        this.msgId = msgId;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public Entity m_7640_() { return directEntity; }
    public Entity m_7639_() { return causingEntity; }
}
