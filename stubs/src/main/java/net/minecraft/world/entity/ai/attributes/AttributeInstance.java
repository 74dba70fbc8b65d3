// Stand-in for Minecraft's AttributeInstance, written for this project.
package net.minecraft.world.entity.ai.attributes;

// One attribute's base value on one entity (no modifiers).
public class AttributeInstance {
    private double baseValue;

    public AttributeInstance(Attribute attribute) { baseValue = attribute.defaultValue; }

    public double m_22115_() { return baseValue; }
    public void m_22100_(double value) { baseValue = value; }
}
