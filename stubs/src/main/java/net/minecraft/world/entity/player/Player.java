// Stand-in for Minecraft's Player, written for this project.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final String name;
    private final Inventory inventory = new Inventory(this);
    public AbstractContainerMenu f_36096_;
    public boolean creative, spectator;
    // Recorded: chat/system messages and action-bar messages this player received.
    public final List<Component> systemMessages = new ArrayList<>();
    public final List<Component> actionBarMessages = new ArrayList<>();

    protected Player(Level level, String name, UUID uuid) {
        super(EntityType.PLAYER, level);
        this.name = name;
        this.uuid = uuid;
    }

    public Inventory m_150109_() { return inventory; }
    public boolean m_7500_() { return creative; }
    @Override
    public boolean m_5833_() { return spectator; }
    @Override
    public String m_6302_() { return name; }
    @Override
    public void m_213846_(Component message) { systemMessages.add(message); }

    public void m_5661_(Component message, boolean actionBar) {
        (actionBar ? actionBarMessages : systemMessages).add(message);
    }
}
