package com.zenroren.core;

/** Pure tick conversions and boundary arithmetic. */
public final class TickMath {
    public static final int TICKS_PER_SECOND = 20;

    private TickMath() {
    }

    public static int secondsToTicks(double seconds) {
        // Rounds to the nearest tick and never goes below one: 0.02 s gives 0.4, which rounds to 0
        // and is raised to 1.
        return Math.max(1, (int) Math.round(seconds * TICKS_PER_SECOND));
    }

    /** True every {@code intervalTicks}. This is independent of a server's wall-clock tick rate. */
    public static boolean isBoundary(long gameTime, int intervalTicks) {
        if (intervalTicks <= 0) {
            throw new IllegalArgumentException("intervalTicks must be positive");
        }
        // Game time 0 counts as a boundary.
        return Math.floorMod(gameTime, intervalTicks) == 0;
    }
}
