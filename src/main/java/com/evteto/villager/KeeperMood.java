/*
 * Lists the three moods that KeeperMoodSystem turns into a particle above the villager.
 */
package com.evteto.villager;

public enum KeeperMood {
    HAPPY,
    SAD,
    ANGRY
}
