// Stand-in for Minecraft's SoundEvent, written for this project.
package net.minecraft.sounds;

public class SoundEvent {
}
