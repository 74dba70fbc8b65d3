// Stand-in for Forge's EventPriority, written for this project.
package net.minecraftforge.eventbus.api;

/** Handlers run in declaration order: HIGHEST first. */
public enum EventPriority { HIGHEST, HIGH, NORMAL, LOW, LOWEST }
