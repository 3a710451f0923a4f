/*
 * Intercepts damage to server players, cancels it and queues it to be replayed after the
 * configured delay. Each server tick it records a snapshot for every living player, and when the
 * scheduler says a lag event is due it teleports players back by a randomly chosen number of
 * ticks. Per-player data is kept in a UUID-keyed map and created lazily: snapshot history, queued
 * damage and a rollback floor tick. The map is cleared on logout, when the mod is disabled and
 * when the server stops. While a queued hit is being replayed, the applyingDamage set lets that
 * hit pass instead of queueing it again.
 */
package com.zenroren;

import com.zenroren.core.DamageReplayPolicy;
import com.zenroren.core.DamageSchedule;
import com.zenroren.core.LagPlayerPolicy;
import com.zenroren.core.RandomLagScheduler;
import com.zenroren.core.SnapshotHistory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public final class ZenroRenRuntime {
    private final Map<UUID, PlayerState> states = new HashMap<>();
    private final Set<UUID> applyingDamage = new HashSet<>();
    private final RandomLagScheduler scheduler = new RandomLagScheduler(ThreadLocalRandom.current());

    /**
     * Runs at lowest priority so it reads the damage amount after other listeners have changed it.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onIncomingDamage(LivingIncomingDamageEvent event) {
        // The replay in applyDamage fires this event again; the applyingDamage check lets that
        // replayed hit through.
        if (!(event.getEntity() instanceof ServerPlayer player) || applyingDamage.contains(player.getUUID())) {
            return;
        }

        MinecraftServer server = player.level().getServer();
        if (server == null) {
            return;
        }

        ZenroRenSettings settings = ZenroRenSettings.get(server);
        // Hits of zero or less pass through untouched.
        if (!settings.enabled() || event.getAmount() <= 0.0F) {
            return;
        }

        event.setCanceled(true);
        float replayAmount = DamageReplayPolicy.amountToReplay(event.getOriginalAmount(), event.getAmount());
        // The due time is counted from this player's level game time plus the delay read from the
        // settings at the moment of the hit.
        state(player).damages.schedule(player.level().getGameTime(), settings.damageDelayTicks(),
                new PendingDamage(event.getSource(), replayAmount));
    }

    @SubscribeEvent
    public void onDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            MinecraftServer server = player.level().getServer();
            if (server != null && ZenroRenSettings.get(server).enabled()) {
                // Drops any damage still queued at death, so it is not applied after the respawn.
                state(player).damages.clear();
            }
        }
    }

    @SubscribeEvent
    public void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        if (server.overworld() == null) {
            return;
        }

        ZenroRenSettings settings = ZenroRenSettings.get(server);
        // While disabled, every tick keeps all state empty.
        if (!settings.enabled()) {
            clearAll();
            return;
        }

        long tick = server.overworld().getGameTime();
        scheduler.ensureScheduled(tick, settings.intervalMinTicks(), settings.intervalMaxTicks());

        // The player list is copied once, and that same copy drives both the recording step and
        // the rewind step.
        ArrayList<ServerPlayer> playersBeforeBoundary = new ArrayList<>(server.getPlayerList().getPlayers());
        for (ServerPlayer player : playersBeforeBoundary) {
            if (!player.isDeadOrDying()) {
                PlayerState state = state(player);
                state.history.record(tick, PlayerSnapshot.capture(player));
                // Keeps rewindMaxTicks plus a 40-tick margin of history. For example, at tick 1000
                // with a max of 100, entries before tick 860 are trimmed.
                state.history.trimBefore(tick - settings.rewindMaxTicks() - 40L);
            }
        }

        if (scheduler.consumeIfDue(tick, settings.intervalMinTicks(), settings.intervalMaxTicks())) {
            // One rewind length is chosen per lag event and shared by every player.
            int rewindTicks = scheduler.chooseRewindTicks(settings.rewindMinTicks(), settings.rewindMaxTicks());
            for (ServerPlayer player : playersBeforeBoundary) {
                PlayerState state = state(player);
                if (LagPlayerPolicy.shouldRewind(player.isDeadOrDying())) {
                    // The lookup is limited by the floor set on respawn, which starts at
                    // Long.MIN_VALUE.
                    state.history.atOrBefore(tick - rewindTicks, state.rollbackFloorTick)
                            .ifPresent(snapshot -> snapshot.restoreSpatial(player, server));
                }
            }
        }

        // A fresh copy of the list is used here, because teleports in the rewind step may have
        // replaced player objects.
        for (ServerPlayer player : new ArrayList<>(server.getPlayerList().getPlayers())) {
            PlayerState state = state(player);
            for (PendingDamage pending : state.damages.drainDue(tick)) {
                // Stops at the first death, so the later entries from this drain are not applied.
                if (player.isDeadOrDying()) {
                    break;
                }
                applyDamage(player, pending);
            }
        }
    }

    @SubscribeEvent
    public void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Both structures are keyed by UUID, so both are cleared here.
        states.remove(event.getEntity().getUUID());
        applyingDamage.remove(event.getEntity().getUUID());
    }

    @SubscribeEvent
    public void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        UUID playerId = event.getEntity().getUUID();
        PlayerState state = states.get(playerId);
        if (state != null) {
            state.history.clear();
            if (event.getEntity() instanceof ServerPlayer respawned) {
                MinecraftServer server = respawned.level().getServer();
                if (server != null) {
                    state.rollbackFloorTick = respawned.level().getGameTime()
                            + ZenroRenSettings.get(server).rewindMaxTicks();
                }
            }
        }
    }

    @SubscribeEvent
    public void onServerStopped(final ServerStoppedEvent event) {
        clearAll();
    }

    /**
     * Also called by the enable command and on every tick while the mod is disabled.
     */
    public void clearAll() {
        states.clear();
        applyingDamage.clear();
        scheduler.reset();
    }

    public void resetSchedule() {
        scheduler.reset();
    }

    private void applyDamage(ServerPlayer player, PendingDamage pending) {
        UUID id = player.getUUID();
        // The UUID is marked for the whole hurtServer call. The finally block removes the mark
        // even if that call throws; otherwise this player's damage would never be intercepted
        // again.
        applyingDamage.add(id);
        try {
            player.hurtServer(player.level(), pending.source(), pending.amount());
        } finally {
            applyingDamage.remove(id);
        }
    }

    private PlayerState state(ServerPlayer player) {
        // Creates state lazily, so every online player gets an entry on its first tick.
        return states.computeIfAbsent(player.getUUID(), ignored -> new PlayerState());
    }

    private record PendingDamage(DamageSource source, float amount) {
    }

    private static final class PlayerState {
        private final SnapshotHistory<PlayerSnapshot> history = new SnapshotHistory<>();
        private final DamageSchedule<PendingDamage> damages = new DamageSchedule<>();
        /**
         * Long.MIN_VALUE means no floor until the first respawn.
         */
        private long rollbackFloorTick = Long.MIN_VALUE;
    }
}
