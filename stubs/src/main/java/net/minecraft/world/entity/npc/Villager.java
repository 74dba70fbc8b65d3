// Stand-in for Minecraft's Villager, written for this project.
package net.minecraft.world.entity.npc;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Villager extends AbstractVillager {
    private VillagerData villagerData = new VillagerData(VillagerProfession.NONE, 1);
    private int villagerXp;
    // Restock state: set by tests (or the game) when trades are used up; restock() clears it and counts.
    public boolean needsRestock;
    public int restockCount;

    public Villager(EntityType<? extends Villager> type, Level level) {
        super(type, level);
    }

    public VillagerData m_7141_() { return villagerData; }
    public void m_34375_(VillagerData data) { villagerData = data; }
    public int m_7809_() { return villagerXp; }
    public void m_35546_(int xp) { villagerXp = xp; }
    public boolean m_35511_() { return needsRestock; }

    /**
     * Resets no trade uses, unlike the game's restock.
     */
    public void m_35510_() {
        needsRestock = false;
        restockCount++;
    }
}
