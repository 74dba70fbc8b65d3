// Stand-in for Forge's ForgeRegistry, written for this project.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** Registered entries by id, in registration order. */
public class ForgeRegistry<T> {
    public final Map<ResourceLocation, T> entries = new LinkedHashMap<>();

    /**
     * An unknown id gives null here, unlike Forge, which returns the registry's default entry.
     */
    public T getValue(ResourceLocation id) {
        return entries.get(id);
    }
}
