package com.zenroren.core;

import java.util.Map;
import java.util.NavigableMap;
import java.util.Optional;
import java.util.TreeMap;

/** Snapshots keyed by absolute game time; callers decide what to trim. */
public final class SnapshotHistory<T> {
    private final NavigableMap<Long, T> snapshots = new TreeMap<>();

    public void record(long tick, T snapshot) {
        // Recording the same tick again replaces the earlier snapshot.
        snapshots.put(tick, snapshot);
    }

    /** Returns the newest snapshot whose tick is not after the requested tick. */
    public Optional<T> atOrBefore(long tick) {
        return atOrBefore(tick, Long.MIN_VALUE);
    }

    /** Returns the newest snapshot at or before {@code tick}, or empty if it is older than {@code oldestAllowedTick}. */
    public Optional<T> atOrBefore(long tick, long oldestAllowedTick) {
        Map.Entry<Long, T> entry = snapshots.floorEntry(tick);
        // A floor entry older than oldestAllowedTick counts as missing, so older snapshots are
        // never returned.
        return entry != null && entry.getKey() >= oldestAllowedTick ? Optional.of(entry.getValue()) : Optional.empty();
    }

    public void trimBefore(long oldestTickToKeep) {
        // The head map is exclusive, so the snapshot at oldestTickToKeep itself is kept.
        snapshots.headMap(oldestTickToKeep, false).clear();
    }

    public void clear() {
        snapshots.clear();
    }
}
