// Stand-in for Minecraft's ResourceManager, written for this project.
package net.minecraft.server.packs.resources;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

/** Finds namespace:path as assets/namespace/path on the classpath (the mod's jar or classes folder). */
public class ResourceManager {
    public Optional<Resource> m_213713_(ResourceLocation location) {
        // Looks only on the classpath, never in packs.
        String path = "assets/" + location.toString().replaceFirst(":", "/");
        return Optional.ofNullable(ResourceManager.class.getClassLoader().getResource(path)).map(Resource::new);
    }
}
