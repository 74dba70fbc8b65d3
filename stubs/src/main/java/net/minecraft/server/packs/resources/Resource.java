// Stand-in for Minecraft's Resource, written for this project.
package net.minecraft.server.packs.resources;

import java.net.URL;

/** A found resource file. */
public record Resource(URL url) {
}
