package com.zenroren;

import com.zenroren.core.LagPlayerPolicy;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.Vec3;

/** Spatial state for a player at one server tick. */
public record PlayerSnapshot(ResourceKey<Level> dimension, Vec3 position, Vec3 velocity, float yRot, float xRot) {
    /**
     * Vec3 is immutable, so the snapshot keeps the captured values even after the player moves.
     */
    public static PlayerSnapshot capture(ServerPlayer player) {
        return new PlayerSnapshot(player.level().dimension(), player.position(), player.getDeltaMovement(),
                player.getYRot(), player.getXRot());
    }

    /**
     * Teleports the player back to this snapshot and restores its velocity. Returns the resulting
     * player, or the given one when the dimension is missing or the teleport fails.
     */
    public ServerPlayer restoreSpatial(ServerPlayer player, MinecraftServer server) {
        // Read before teleporting, so the rewind policy gets the fall distance from before the
        // rewind.
        double currentFallDistance = player.fallDistance;
        ServerLevel targetLevel = server.getLevel(dimension);
        // The snapshot's dimension is not loaded, so nothing is restored.
        if (targetLevel == null) {
            return player;
        }
        TeleportTransition transition = new TeleportTransition(
                targetLevel, position, velocity, yRot, xRot, TeleportTransition.DO_NOTHING);
        // Teleporting can return a different ServerPlayer instance, so only the returned instance
        // is changed and returned.
        ServerPlayer restored = player.teleport(transition);
        if (restored == null) {
            return player;
        }
        // Velocity is set again on the returned instance, so it ends with the snapshot's velocity.
        restored.setDeltaMovement(velocity);
        restored.fallDistance = LagPlayerPolicy.fallDistanceAfterRewind(currentFallDistance);
        return restored;
    }
}
