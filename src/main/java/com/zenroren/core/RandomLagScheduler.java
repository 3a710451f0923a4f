/*
 * Tracks one pending lag tick and draws random interval and rewind lengths through an
 * inclusive-range picker. Callers arm the first tick with ensureScheduled, then call consumeIfDue
 * each tick; it returns true once the tick arrives and draws the next interval in the same call.
 * reset disarms the schedule.
 */
package com.zenroren.core;

import java.util.Objects;
import java.util.function.IntBinaryOperator;
import java.util.random.RandomGenerator;

/** Schedules random lag ticks and picks random rewind lengths. */
public final class RandomLagScheduler {
    /**
     * Long.MIN_VALUE marks the disarmed state, so an armed nextLagTick must never equal it.
     */
    public static final long UNSCHEDULED = Long.MIN_VALUE;

    private final IntBinaryOperator picker;
    private long nextLagTick = UNSCHEDULED;

    public RandomLagScheduler(RandomGenerator random) {
        // nextInt excludes its upper bound, so max + 1 makes both ends inclusive; for example (2,
        // 5) yields 2 through 5.
        this((min, max) -> random.nextInt(min, max + 1));
    }

    RandomLagScheduler(IntBinaryOperator picker) {
        this.picker = Objects.requireNonNull(picker);
    }

    /**
     * Picks the first lag tick only if none is scheduled yet. Repeating the call is harmless.
     */
    public void ensureScheduled(long currentTick, int minIntervalTicks, int maxIntervalTicks) {
        if (nextLagTick == UNSCHEDULED) {
            scheduleFrom(currentTick, minIntervalTicks, maxIntervalTicks);
        }
    }

    /** Starts the next interval as soon as the current desired lag point arrives. */
    public boolean consumeIfDue(long currentTick, int minIntervalTicks, int maxIntervalTicks) {
        if (nextLagTick == UNSCHEDULED || currentTick < nextLagTick) {
            return false;
        }
        // The next interval counts from currentTick, not from the due tick. For example, a lag due
        // at 100 and seen at 105 with a 20-tick draw moves to 125.
        scheduleFrom(currentTick, minIntervalTicks, maxIntervalTicks);
        return true;
    }

    public int chooseRewindTicks(int minRewindTicks, int maxRewindTicks) {
        return pick(minRewindTicks, maxRewindTicks);
    }

    public long nextLagTick() {
        return nextLagTick;
    }

    public void reset() {
        nextLagTick = UNSCHEDULED;
    }

    private void scheduleFrom(long currentTick, int minIntervalTicks, int maxIntervalTicks) {
        nextLagTick = currentTick + pick(minIntervalTicks, maxIntervalTicks);
    }

    private int pick(int min, int max) {
        // Requiring min of at least 1 keeps each new lag tick after the current tick, so
        // consumeIfDue fires at most once per tick.
        if (min < 1 || max < min) {
            throw new IllegalArgumentException("invalid random tick range");
        }
        int result = picker.applyAsInt(min, max);
        // Checks a supplied picker against the inclusive range.
        if (result < min || result > max) {
            throw new IllegalStateException("random picker returned a value outside the requested range");
        }
        return result;
    }
}
