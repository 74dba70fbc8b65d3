// Stand-in for Minecraft's Screen, written for this project.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.components.events.GuiEventListener;

public class Screen {
    /** Widgets added to the screen (buttons and the like). */
    public final List<GuiEventListener> children = new ArrayList<>();
}
