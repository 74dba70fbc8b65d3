// Stand-in for Minecraft's Attributes, written for this project.
package net.minecraft.world.entity.ai.attributes;

public class Attributes {
    public static final Attribute f_22276_ = new Attribute(20.0D);
}
