/*
 * Unit tests for the tick-based helpers: the random lag scheduler, a history of snapshots by tick,
 * the schedule of delayed damage, and the rule for how much damage is replayed.
 */
package com.zenroren.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Optional;

import org.junit.jupiter.api.Test;

class CoreRulesTest {
    @Test
    void lagSchedulerSchedulesOnceFiresWhenDueAndResets() {
        // The chooser always returns the maximum, so every gap is max ticks; a minimum of 0 and a
        // minimum above the maximum are both refused.
        RandomLagScheduler scheduler = new RandomLagScheduler((min, max) -> max);
        assertThrows(IllegalArgumentException.class, () -> scheduler.ensureScheduled(0, 0, 5));
        assertThrows(IllegalArgumentException.class, () -> scheduler.chooseRewindTicks(6, 5));
        assertFalse(scheduler.consumeIfDue(100, 1, 5));
        // Scheduled at 10 for 10 + 5 = 15; the call at 12 leaves it there, and firing at 15 sets
        // 20.
        scheduler.ensureScheduled(10, 1, 5);
        scheduler.ensureScheduled(12, 1, 5);
        assertEquals(15, scheduler.nextLagTick());
        assertFalse(scheduler.consumeIfDue(14, 1, 5));
        assertTrue(scheduler.consumeIfDue(15, 1, 5));
        assertEquals(20, scheduler.nextLagTick());
        scheduler.reset();
        assertEquals(RandomLagScheduler.UNSCHEDULED, scheduler.nextLagTick());
        // A chooser result outside min to max is reported as a bad state, not a bad argument.
        assertThrows(IllegalStateException.class, () -> new RandomLagScheduler((min, max) -> max + 1).chooseRewindTicks(1, 2));
    }

    @Test
    void snapshotHistoryFindsTheNewestAtOrBeforeATickAboveTheFloor() {
        SnapshotHistory<String> history = new SnapshotHistory<>();
        history.record(10, "a");
        history.record(20, "b");
        history.record(30, "c");
        assertEquals(Optional.of("b"), history.atOrBefore(29));
        assertEquals(Optional.empty(), history.atOrBefore(9));
        // Snapshot 20 lies below the floor of 21, so none qualifies.
        assertEquals(Optional.empty(), history.atOrBefore(29, 21));
        history.trimBefore(20);
        assertEquals(Optional.empty(), history.atOrBefore(19));
        assertEquals(Optional.of("b"), history.atOrBefore(20));
    }

    @Test
    void damageScheduleDrainsInDueThenInsertionOrder() {
        DamageSchedule<String> schedule = new DamageSchedule<>();
        // In each call the two numbers add up to the due tick: a, b, c and d are all due at 5 and
        // drain in the order they were added, while late, due at 10, stays.
        schedule.schedule(0, 10, "late");
        schedule.schedule(0, 5, "a");
        schedule.schedule(2, 3, "b");
        schedule.schedule(1, 4, "c");
        schedule.schedule(0, 5, "d");
        assertEquals(List.of(), schedule.drainDue(4));
        assertEquals(List.of("a", "b", "c", "d"), schedule.drainDue(6));
        schedule.clear();
        assertEquals(List.of(), schedule.drainDue(100));
    }

    @Test
    void damageIsReplayedAtItsOriginalAmountUnlessNoLongerPositive() {
        // The original 6 is replayed while the second value is positive, and 0 once it is 0.
        assertEquals(6.0F, DamageReplayPolicy.amountToReplay(6.0F, 2.0F));
        assertEquals(0.0F, DamageReplayPolicy.amountToReplay(6.0F, 0.0F));
    }
}
