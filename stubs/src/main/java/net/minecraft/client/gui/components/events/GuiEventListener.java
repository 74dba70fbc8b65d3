// Stand-in for Minecraft's GuiEventListener, written for this project.
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {
}
