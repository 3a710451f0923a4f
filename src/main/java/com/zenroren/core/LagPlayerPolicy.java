package com.zenroren.core;

/** Gameplay decisions made around a lag-player rewind. */
public final class LagPlayerPolicy {
    private LagPlayerPolicy() {
    }

    /** Only a player that is not dead or dying is rewound. */
    public static boolean shouldRewind(boolean deadOrDying) {
        return !deadOrDying;
    }

    /** Keeps the current fall distance unchanged across a rewind. */
    public static double fallDistanceAfterRewind(double currentFallDistance) {
        // Returns the input unchanged so a rewind neither resets nor restores fall distance.
        return currentFallDistance;
    }
}
