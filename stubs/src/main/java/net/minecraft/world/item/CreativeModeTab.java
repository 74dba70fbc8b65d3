// Stand-in for Minecraft's CreativeModeTab, written for this project.
package net.minecraft.world.item;

/** Only a type for the tab keys in CreativeModeTabs. */
public class CreativeModeTab {
}
