package com.zenroren.core;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.PriorityQueue;

/** Queues values until a future tick; values due on the same tick keep their insertion order. */
public final class DamageSchedule<T> {
    /**
     * The sequence breaks ties so values due on the same tick drain in insertion order, which the
     * heap alone would not keep.
     */
    private final PriorityQueue<Entry<T>> entries = new PriorityQueue<>(Comparator
            .<Entry<T>>comparingLong(Entry::dueTick)
            .thenComparingLong(Entry::sequence));
    private long nextSequence;

    public void schedule(long currentTick, long delayTicks, T value) {
        entries.add(new Entry<>(currentTick + delayTicks, nextSequence++, value));
    }

    /** Returns every item whose due tick has arrived or passed, in due-time order. */
    public List<T> drainDue(long currentTick) {
        List<T> due = new ArrayList<>();
        // Stops at the first entry still in the future, and those entries stay queued.
        while (!entries.isEmpty() && entries.peek().dueTick() <= currentTick) {
            due.add(entries.remove().value());
        }
        return due;
    }

    public void clear() {
        entries.clear();
    }

    private record Entry<T>(long dueTick, long sequence, T value) {
    }
}
