/*
 * Checks how ZenroRenSettings decodes saved text and how its setters refuse bad input, comparing
 * five tick values as one list: interval min and max, rewind min and max, and damage delay.
 */
package com.zenroren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;

import org.junit.jupiter.api.Test;

class ZenroRenSettingsTest {
    private static List<Integer> ticks(ZenroRenSettings settings) {
        return List.of(settings.intervalMinTicks(), settings.intervalMaxTicks(), settings.rewindMinTicks(),
                settings.rewindMaxTicks(), settings.damageDelayTicks());
    }

    @Test
    void legacySaveIsReadAsFixedRanges() {
        // The old single-value keys fill both ends of their range, and the absent damage delay
        // takes its default of 60.
        assertEquals(List.of(100, 100, 10, 10, 60), ticks(ZenroRenSettings.CODEC.decode("interval_ticks=100\nrewind_ticks=10\n")));
    }

    @Test
    void savedValuesOutOfRangeOrMisorderedFallBack() {
        // A rewind minimum of 0 and a 6001-tick delay, past 300 s, both fall back; next, an
        // interval minimum above its maximum resets both ends while the valid rewind range of 40
        // to 60 is kept.
        assertEquals(List.of(20, 300, 20, 100, 60), ticks(ZenroRenSettings.CODEC.decode("rewind_min_ticks=0\ndamage_delay_ticks=6001\n")));
        assertEquals(List.of(20, 300, 40, 60, 60),
                ticks(ZenroRenSettings.CODEC.decode("interval_min_ticks=200\ninterval_max_ticks=100\nrewind_min_ticks=40\nrewind_max_ticks=60\n")));
    }

    @Test
    void settersRefuseSecondsOutOfRangeAndMisorderedRanges() {
        ZenroRenSettings settings = new ZenroRenSettings();
        assertThrows(IllegalArgumentException.class, () -> settings.setIntervalSeconds(0.04D));
        assertThrows(IllegalArgumentException.class, () -> settings.setDamageDelaySeconds(300.5D));
        assertThrows(IllegalArgumentException.class, () -> settings.setRewindRangeSeconds(3.0D, 1.0D));
        assertThrows(IllegalArgumentException.class, () -> settings.setIntervalRangeSeconds(3.0D, 1.0D));
        // The refused calls left every default in place.
        assertEquals(List.of(20, 300, 20, 100, 60), ticks(settings));
    }
}
