// Stand-in for Minecraft's ResourceLocation, written for this project.
package net.minecraft.resources;

/**
 * Accepts any characters; Minecraft rejects invalid ones.
 */
public record ResourceLocation(String namespace, String path) {
    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
        return new ResourceLocation(namespace, path);
    }

    /** "ns:path"; without a colon the namespace is "minecraft". */
    public ResourceLocation(String text) {
        this(text.indexOf(':') < 0 ? "minecraft" : text.substring(0, text.indexOf(':')), text.substring(text.indexOf(':') + 1));
    }

    public static ResourceLocation parse(String text) {
        return new ResourceLocation(text);
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
