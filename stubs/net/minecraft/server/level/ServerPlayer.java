// Stand-in for Minecraft's net.minecraft.server.level.ServerPlayer.
package net.minecraft.server.level;

import java.util.UUID;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.Vec3;

public final class ServerPlayer extends Player {
    public double fallDistance;
    private ServerLevel level;
    private Vec3 position;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot;
    private float xRot;

    public ServerPlayer(ServerLevel level, UUID uuid) {
        super(uuid);
        this.level = level;
        this.position = level.getSharedSpawnPos();
    }

    public ServerLevel level() {
        return level;
    }

    public Vec3 position() {
        return position;
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 deltaMovement) {
        this.deltaMovement = deltaMovement;
    }

    public float getYRot() {
        return yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void tick() {
        // Only adds deltaMovement, with none of Minecraft's collision, gravity or friction.
        position = position.add(deltaMovement);
    }

    public ServerPlayer teleport(TeleportTransition transition) {
        level = transition.newLevel();
        position = transition.position();
        deltaMovement = transition.deltaMovement();
        yRot = transition.yRot();
        xRot = transition.xRot();
        transition.postTeleportTransition().accept(this);
        return this;
    }
}
