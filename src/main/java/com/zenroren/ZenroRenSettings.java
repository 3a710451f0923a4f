/*
 * Stores the configuration as SavedData in the overworld's data storage, serialized with a Codec:
 * an enabled flag, min/max tick ranges for the interval and the rewind, and a damage delay.
 * Loading goes through the private constructor, which fills missing fields from the legacy
 * single-value keys or from defaults. That constructor also replaces out-of-range values with
 * defaults and resets any inverted range to its default pair. Setters take seconds, reject values
 * outside 0.05–300 with IllegalArgumentException, convert them with TickMath and call setDirty so
 * the change is saved.
 */
package com.zenroren;

import com.zenroren.core.TickMath;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/**
 * Validated, persisted ZenroRen configuration.
 *
 * <p>Interval, rewind and damage-delay values are stored in ticks; seconds passed to the
 * setters are validated and converted to ticks here.</p>
 */
public final class ZenroRenSettings extends SavedData {
    public static final int DEFAULT_INTERVAL_MIN_TICKS = 20;
    public static final int DEFAULT_INTERVAL_MAX_TICKS = 300;
    public static final int DEFAULT_REWIND_MIN_TICKS = 20;
    public static final int DEFAULT_REWIND_MAX_TICKS = 100;
    public static final int DEFAULT_DAMAGE_DELAY_TICKS = 60;

    /**
     * These bounds are the same as the command argument bounds. The largest tick value
     * sanitizeTicks accepts also comes from MAX_SECONDS.
     */
    private static final double MIN_SECONDS = 0.05D;
    private static final double MAX_SECONDS = 300.0D;

    /**
     * Missing enabled or damage_delay_ticks keys decode to true and the default delay. The legacy
     * interval_ticks and rewind_ticks keys are always encoded as empty, so they are read but never
     * written back.
     */
    public static final Codec<ZenroRenSettings> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.BOOL.optionalFieldOf("enabled", Boolean.TRUE).forGetter(ZenroRenSettings::enabled),
            Codec.INT.optionalFieldOf("interval_min_ticks").forGetter(s -> Optional.of(s.intervalMinTicks())),
            Codec.INT.optionalFieldOf("interval_max_ticks").forGetter(s -> Optional.of(s.intervalMaxTicks())),
            Codec.INT.optionalFieldOf("rewind_min_ticks").forGetter(s -> Optional.of(s.rewindMinTicks())),
            Codec.INT.optionalFieldOf("rewind_max_ticks").forGetter(s -> Optional.of(s.rewindMaxTicks())),
            Codec.INT.optionalFieldOf("damage_delay_ticks", DEFAULT_DAMAGE_DELAY_TICKS).forGetter(ZenroRenSettings::damageDelayTicks),
            Codec.INT.optionalFieldOf("interval_ticks").forGetter(s -> Optional.empty()),
            Codec.INT.optionalFieldOf("rewind_ticks").forGetter(s -> Optional.empty()))
            .apply(instance, (enabled, intervalMin, intervalMax, rewindMin, rewindMax, damageDelay, oldInterval, oldRewind) ->
                    new ZenroRenSettings(enabled, intervalMin, intervalMax, rewindMin, rewindMax, damageDelay, oldInterval, oldRewind)));

    /**
     * The no-arg constructor supplies default settings when no saved data exists yet; otherwise
     * CODEC decodes the stored data.
     */
    public static final SavedDataType<ZenroRenSettings> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath(ZenroRenMod.MOD_ID, "settings"),
            ZenroRenSettings::new,
            CODEC);

    private boolean enabled;
    private int intervalMinTicks;
    private int intervalMaxTicks;
    private int rewindMinTicks;
    private int rewindMaxTicks;
    private int damageDelayTicks;

    /**
     * Even the defaults go through the validating constructor.
     */
    public ZenroRenSettings() {
        this(true, DEFAULT_INTERVAL_MIN_TICKS, DEFAULT_INTERVAL_MAX_TICKS,
                DEFAULT_REWIND_MIN_TICKS, DEFAULT_REWIND_MAX_TICKS, DEFAULT_DAMAGE_DELAY_TICKS);
    }

    /**
     * Migration example: a file with only interval_ticks = 100 gives migratedInterval 100. The min
     * key is absent, so min becomes 100; the max key is absent while the legacy key is present, so
     * max also becomes 100, which is a fixed interval. With no keys at all, min and max become 20
     * and 300.
     */
    private ZenroRenSettings(boolean enabled, Optional<Integer> intervalMinTicks, Optional<Integer> intervalMaxTicks,
                            Optional<Integer> rewindMinTicks, Optional<Integer> rewindMaxTicks, int damageDelayTicks,
                            Optional<Integer> legacyIntervalTicks, Optional<Integer> legacyRewindTicks) {
        this.enabled = enabled;
        int migratedInterval = sanitizeTicks(legacyIntervalTicks.orElse(DEFAULT_INTERVAL_MIN_TICKS), DEFAULT_INTERVAL_MIN_TICKS);
        int migratedRewind = sanitizeTicks(legacyRewindTicks.orElse(DEFAULT_REWIND_MIN_TICKS), DEFAULT_REWIND_MIN_TICKS);
        this.intervalMinTicks = sanitizeTicks(intervalMinTicks.orElse(migratedInterval), DEFAULT_INTERVAL_MIN_TICKS);
        this.intervalMaxTicks = sanitizeTicks(intervalMaxTicks.orElseGet(() -> legacyIntervalTicks.isPresent()
                ? migratedInterval : DEFAULT_INTERVAL_MAX_TICKS), DEFAULT_INTERVAL_MAX_TICKS);
        this.rewindMinTicks = sanitizeTicks(rewindMinTicks.orElse(migratedRewind), DEFAULT_REWIND_MIN_TICKS);
        this.rewindMaxTicks = sanitizeTicks(rewindMaxTicks.orElseGet(() -> legacyRewindTicks.isPresent()
                ? migratedRewind : DEFAULT_REWIND_MAX_TICKS), DEFAULT_REWIND_MAX_TICKS);
        // An inverted pair such as 200/100 resets both ends to 20/300, not just one of them.
        if (this.intervalMinTicks > this.intervalMaxTicks) {
            this.intervalMinTicks = DEFAULT_INTERVAL_MIN_TICKS;
            this.intervalMaxTicks = DEFAULT_INTERVAL_MAX_TICKS;
        }
        if (this.rewindMinTicks > this.rewindMaxTicks) {
            this.rewindMinTicks = DEFAULT_REWIND_MIN_TICKS;
            this.rewindMaxTicks = DEFAULT_REWIND_MAX_TICKS;
        }
        this.damageDelayTicks = sanitizeTicks(damageDelayTicks, DEFAULT_DAMAGE_DELAY_TICKS);
    }

    /**
     * Wraps the values as present new-style fields with no legacy values, so migration is skipped.
     */
    private ZenroRenSettings(boolean enabled, int intervalMinTicks, int intervalMaxTicks,
                            int rewindMinTicks, int rewindMaxTicks, int damageDelayTicks) {
        this(enabled, Optional.of(intervalMinTicks), Optional.of(intervalMaxTicks),
                Optional.of(rewindMinTicks), Optional.of(rewindMaxTicks), damageDelayTicks,
                Optional.empty(), Optional.empty());
    }

    public static ZenroRenSettings get(MinecraftServer server) {
        // Each call fetches the instance from the overworld's storage, so setters and readers
        // share one object.
        return server.overworld().getDataStorage().computeIfAbsent(TYPE);
    }

    public boolean enabled() {
        return enabled;
    }

    public int intervalMinTicks() {
        return intervalMinTicks;
    }

    public int intervalMaxTicks() {
        return intervalMaxTicks;
    }

    public int rewindMinTicks() {
        return rewindMinTicks;
    }

    public int rewindMaxTicks() {
        return rewindMaxTicks;
    }

    public int damageDelayTicks() {
        return damageDelayTicks;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        setDirty();
    }

    /**
     * Setting one value sets both ends of the range.
     */
    public void setIntervalSeconds(double seconds) {
        int ticks = checkedSecondsToTicks(seconds);
        intervalMinTicks = ticks;
        intervalMaxTicks = ticks;
        setDirty();
    }

    public void setRewindSeconds(double seconds) {
        int ticks = checkedSecondsToTicks(seconds);
        rewindMinTicks = ticks;
        rewindMaxTicks = ticks;
        setDirty();
    }

    /**
     * Every check runs before any field is assigned, so a throw leaves the settings unchanged.
     */
    public void setIntervalRangeSeconds(double minSeconds, double maxSeconds) {
        int minTicks = checkedSecondsToTicks(minSeconds);
        int maxTicks = checkedSecondsToTicks(maxSeconds);
        requireOrdered(minTicks, maxTicks);
        intervalMinTicks = minTicks;
        intervalMaxTicks = maxTicks;
        setDirty();
    }

    public void setRewindRangeSeconds(double minSeconds, double maxSeconds) {
        int minTicks = checkedSecondsToTicks(minSeconds);
        int maxTicks = checkedSecondsToTicks(maxSeconds);
        requireOrdered(minTicks, maxTicks);
        rewindMinTicks = minTicks;
        rewindMaxTicks = maxTicks;
        setDirty();
    }

    public void setDamageDelaySeconds(double seconds) {
        damageDelayTicks = checkedSecondsToTicks(seconds);
        setDirty();
    }

    /**
     * Also turns the mod back on.
     */
    public void reset() {
        enabled = true;
        intervalMinTicks = DEFAULT_INTERVAL_MIN_TICKS;
        intervalMaxTicks = DEFAULT_INTERVAL_MAX_TICKS;
        rewindMinTicks = DEFAULT_REWIND_MIN_TICKS;
        rewindMaxTicks = DEFAULT_REWIND_MAX_TICKS;
        damageDelayTicks = DEFAULT_DAMAGE_DELAY_TICKS;
        setDirty();
    }

    private static int checkedSecondsToTicks(double seconds) {
        // isFinite rejects NaN, which would otherwise pass both comparisons, because comparisons
        // with NaN are false.
        if (!Double.isFinite(seconds) || seconds < MIN_SECONDS || seconds > MAX_SECONDS) {
            throw new IllegalArgumentException("seconds must be between 0.05 and 300");
        }
        return TickMath.secondsToTicks(seconds);
    }

    private static int sanitizeTicks(int ticks, int fallback) {
        // Accepts 1 up to the tick count for MAX_SECONDS. Zero, negative or larger stored values
        // fall back to the given default.
        return ticks >= 1 && ticks <= TickMath.secondsToTicks(MAX_SECONDS) ? ticks : fallback;
    }

    private static void requireOrdered(int minTicks, int maxTicks) {
        if (minTicks > maxTicks) {
            throw new IllegalArgumentException("minimum seconds must not exceed maximum seconds");
        }
    }
}
