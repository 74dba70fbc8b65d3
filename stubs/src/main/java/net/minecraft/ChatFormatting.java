// Stand-in for Minecraft's ChatFormatting, written for this project.
package net.minecraft;

public enum ChatFormatting {
    GREEN, RED, WHITE, YELLOW
}
