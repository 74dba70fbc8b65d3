// Stand-in for Minecraft's VillagerData, written for this project.
package net.minecraft.world.entity.npc;

// Profession and trade level (1..5); the setters return a changed copy.
public class VillagerData {
    private final VillagerProfession profession;
    private final int level;

    public VillagerData(VillagerProfession profession, int level) {
        this.profession = profession;
        this.level = level;
    }

    public VillagerProfession m_35571_() { return profession; }
    public int m_35576_() { return level; }
    public VillagerData m_35565_(VillagerProfession profession) { return new VillagerData(profession, level); }
}
