// Stand-in for Minecraft's Options, written for this project.
package net.minecraft.client;

public class Options {
    public boolean f_92062_;
}
