// Stand-in for Minecraft's Property, written for this project.
package net.minecraft.world.level.block.state.properties;

/** A named block-state property holding values of type T. */
public record Property<T extends Comparable<T>>(String name) {
}
