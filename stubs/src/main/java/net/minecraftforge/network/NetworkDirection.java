// Stand-in for Forge's NetworkDirection, written for this project.
package net.minecraftforge.network;

public enum NetworkDirection { PLAY_TO_CLIENT, PLAY_TO_SERVER }
