// Stand-in for Minecraft's VillagerProfession, written for this project.
package net.minecraft.world.entity.npc;

public class VillagerProfession {
    /**
     * The game also has butcher, shepherd and nitwit, and links each profession to its job-site
     * point-of-interest types; these are plain named objects.
     */
    public static final VillagerProfession NONE = new VillagerProfession("none");
    public static final VillagerProfession f_35586_ = new VillagerProfession("armorer");
    public static final VillagerProfession f_35588_ = new VillagerProfession("cartographer");
    public static final VillagerProfession f_35589_ = new VillagerProfession("cleric");
    public static final VillagerProfession f_35590_ = new VillagerProfession("farmer");
    public static final VillagerProfession f_35591_ = new VillagerProfession("fisherman");
    public static final VillagerProfession f_35592_ = new VillagerProfession("fletcher");
    public static final VillagerProfession f_35593_ = new VillagerProfession("leatherworker");
    public static final VillagerProfession f_35594_ = new VillagerProfession("librarian");
    public static final VillagerProfession f_35595_ = new VillagerProfession("mason");
    public static final VillagerProfession f_35598_ = new VillagerProfession("toolsmith");
    public static final VillagerProfession f_35599_ = new VillagerProfession("weaponsmith");

    private final String name;

    public VillagerProfession(String name) { this.name = name; }

    @Override
    public String toString() { return name; }
}
