package com.zenroren.core;

/** Replays the original damage amount unless the current amount is no longer positive. */
public final class DamageReplayPolicy {
    private DamageReplayPolicy() {
    }

    public static float amountToReplay(float originalAmount, float currentAmount) {
        // Zero or negative current amount replays nothing, whatever the original was.
        return currentAmount <= 0.0F ? 0.0F : originalAmount;
    }
}
