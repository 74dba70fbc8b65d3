// Stand-in for Minecraft's Registry, written for this project.
package net.minecraft.core;

/** Only a type for registry keys (ResourceKey<Registry<T>>). */
public interface Registry<T> {
}
