/*
 * End-to-end tests that run the mod inside a MinecraftServer whose world lives in a temporary
 * folder. Each test joins players, runs /zenroren commands at a chosen permission level and
 * collects their feedback, then advances the server tick by tick and checks health, position or
 * the status line. Time runs at 20 ticks per second, so 1 s is 20 ticks and 0.05 s is one tick. A
 * stop followed by a start keeps the same world folder, so saved settings carry over while held
 * damage does not.
 */
package com.zenroren;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ZenroRenJobsTest {
    /**
     * Matches the default tick values of 20 to 300 for intervals, 20 to 100 for rewinds and 60 for
     * the damage delay.
     */
    private static final String DEFAULTS = "ZenroRen: ativado | intervalo 1.00-15.00s | recuo 1.00-5.00s | atraso de dano 3.00s";

    /**
     * JUnit gives each test its own folder, so a stop and start inside one test reuse it but no
     * test sees another's saved settings.
     */
    @TempDir
    Path world;
    private MinecraftServer server;

    /**
     * Constructed once before any test, as the mod loader would, so the mod is in place for each
     * server started below.
     */
    @BeforeAll
    static void load() {
        new ZenroRenMod();
    }

    @BeforeEach
    void start() {
        server = new MinecraftServer(world);
    }

    @AfterEach
    void stop() {
        server.stopServer();
    }

    /**
     * Success and failure messages are both gathered and joined with newlines.
     */
    private String run(int permissionLevel, String command) {
        List<String> output = new ArrayList<>();
        server.performPrefixedCommand(new CommandSourceStack(server, permissionLevel, message -> output.add(message.getString())), command);
        return String.join("\n", output);
    }

    /**
     * Runs the commands in order at level 2 and keeps only the last one's output, or an empty
     * string when none are given.
     */
    private String run(String... commands) {
        String output = "";
        for (String command : commands) {
            output = run(2, command);
        }
        return output;
    }

    /**
     * The UUID comes from the name, so the same name gives the same id, and an x speed of 0.1 per
     * tick lets position count the ticks walked.
     */
    private ServerPlayer join(String name) {
        ServerPlayer player = new ServerPlayer(server.overworld(), UUID.nameUUIDFromBytes(name.getBytes()));
        player.setDeltaMovement(new Vec3(0.1D, 0.0D, 0.0D));
        server.getPlayerList().placeNewPlayer(player);
        return player;
    }

    private void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tickServer();
        }
    }

    private static void hurt(ServerPlayer player, float amount) {
        player.hurtServer(player.level(), new DamageSource(), amount);
    }

    @Test
    void statusShowsTheDefaults() {
        assertEquals(DEFAULTS, run("/zenroren status"));
    }

    @Test
    void disablingDropsHeldBackDamage() {
        ServerPlayer steve = join("Steve");
        hurt(steve, 4.0F);
        // The 4 damage is still held back by the 3 s delay, and disabling drops it, so even after
        // 80 ticks, past the 60-tick delay, health stays full.
        assertEquals("ZenroRen desativado.", run("zenroren enabled false"));
        assertEquals("ZenroRen ativado.", run("zenroren enabled true"));
        tick(80);
        assertEquals(20.0F, steve.getHealth());
    }

    @Test
    void intervalRangeIsSetAndAMinimumAboveTheMaximumRefused() {
        assertEquals("Intervalo aleatório: 2.00 a 4.00 s.", run("zenroren interval-range 2 4"));
        assertEquals("O mínimo do intervalo não pode ser maior que o máximo.", run("zenroren interval-range 4 2"));
        // A single value sets both ends of the range, shown as 1.00-1.00 in the status below.
        assertEquals("Intervalo: 1.00 s.", run("zenroren interval 1"));
        assertEquals("ZenroRen: ativado | intervalo 1.00-1.00s | recuo 1.00-5.00s | atraso de dano 3.00s", run("zenroren status"));
    }

    @Test
    void rewindRangeIsSetAndAMinimumAboveTheMaximumRefused() {
        assertEquals("Recuo: 0.50 s.", run("zenroren rewind 0.5"));
        assertEquals("O mínimo do recuo não pode ser maior que o máximo.", run("zenroren rewind-range 3 1"));
        assertEquals("Recuo aleatório: 0.50 a 2.00 s.", run("zenroren rewind-range 0.5 2"));
        assertEquals("ZenroRen: ativado | intervalo 1.00-15.00s | recuo 0.50-2.00s | atraso de dano 3.00s", run("zenroren status"));
    }

    @Test
    void damageDelayIsSet() {
        assertEquals("Atraso de dano: 1.00 s.", run("zenroren damage-delay 1"));
        assertEquals("ZenroRen: ativado | intervalo 1.00-15.00s | recuo 1.00-5.00s | atraso de dano 1.00s", run("zenroren status"));
    }

    @Test
    void resetRestoresTheDefaults() {
        assertEquals("Configurações do ZenroRen restauradas.", run("zenroren enabled false", "zenroren rewind-range 0.5 2", "zenroren reset"));
        assertEquals(DEFAULTS, run("zenroren status"));
    }

    @Test
    void commandsNeedPermissionLevelTwoAndSecondsWithinRange() {
        // A level 1 source is told the command does not exist, and 0.04 s is below the 0.05 s
        // floor of one tick.
        assertEquals("Unknown command at 'zenroren'", run(1, "zenroren status"));
        assertEquals("Number must be between 0.05 and 300.0, found 0.04", run("zenroren interval 0.04"));
    }

    @Test
    void lagRewindsEveryIntervalFromWhenItIsSetAndKeepsWalking() {
        ServerPlayer steve = join("Steve");
        tick(5);
        // The lag is set at tick 5, so the 1 s interval fires 20 ticks later and rewinds 0.5 s,
        // that is 10 ticks.
        run("zenroren interval 1", "zenroren rewind 0.5");
        steve.fallDistance = 3.0D;
        tick(25);
        // Thirty ticks at 0.1 would carry the player 3.0 from spawn, and the one 10-tick rewind
        // takes back 1.0, leaving 2.0.
        assertEquals(2.0D, steve.position().x(), 1e-9);
        assertEquals(0.1D, steve.getDeltaMovement().x(), 1e-9);
        assertEquals(3.0D, steve.fallDistance);
        tick(20);
        // Twenty more ticks walk 2.0 and the second rewind takes back 1.0, so x reaches 3.0.
        assertEquals(3.0D, steve.position().x(), 1e-9);
    }

    @Test
    void damageIsDealtAfterTheDelayAndDeathDropsTheRest() {
        ServerPlayer steve = join("Steve");
        ServerPlayer alex = join("Alex");
        run("zenroren damage-delay 1");
        hurt(steve, 4.0F);
        // The 1 s delay is 20 ticks, so nothing lands after 19 ticks and the 4 damage lands on the
        // 20th, only on the player who was hit.
        tick(19);
        assertEquals(20.0F, steve.getHealth());
        tick(1);
        assertEquals(16.0F, steve.getHealth());
        assertEquals(20.0F, alex.getHealth());
        hurt(steve, 10.0F);
        hurt(steve, 10.0F);
        tick(5);
        hurt(steve, 10.0F);
        // The two 10s land 20 ticks after they were dealt, at the end of this wait, and kill the
        // player. The third hit is then only 15 ticks old, and the death drops it, so it never
        // lands in the 10 ticks after respawn.
        tick(15);
        assertEquals(true, steve.isDeadOrDying());
        server.getPlayerList().respawn(steve);
        tick(10);
        assertEquals(20.0F, steve.getHealth());
    }

    @Test
    void aRespawnedPlayerIsNeverRewoundToBeforeItsDeath() {
        ServerPlayer steve = join("Steve");
        // The 0.05 s delay makes the 20 damage land on the next tick. The 45 ticks after respawn
        // span more than two 1 s intervals, yet the player must still end at the spawn point.
        run("zenroren damage-delay 0.05", "zenroren interval 1", "zenroren rewind 0.5");
        hurt(steve, 20.0F);
        tick(40);
        server.getPlayerList().respawn(steve);
        tick(45);
        assertEquals(server.overworld().getSharedSpawnPos(), steve.position());
    }

    @Test
    void logoutAndStopDropThePlayersState() {
        ServerPlayer steve = join("Steve");
        ServerPlayer alex = join("Alex");
        hurt(steve, 4.0F);
        hurt(alex, 4.0F);
        // Logging out drops Steve's held 4 damage, while Alex's lands after the 60-tick delay.
        server.getPlayerList().remove(steve);
        server.getPlayerList().placeNewPlayer(steve);
        tick(60);
        assertEquals(20.0F, steve.getHealth());
        assertEquals(16.0F, alex.getHealth());
        hurt(alex, 4.0F);
        // Stopping the server drops Alex's second held hit, so it never lands on the new server.
        stop();
        start();
        server.getPlayerList().placeNewPlayer(alex);
        tick(60);
        assertEquals(16.0F, alex.getHealth());
    }

    @Test
    void settingsSurviveARestart() {
        run("zenroren interval-range 2 4", "zenroren rewind 0.5", "zenroren damage-delay 1", "zenroren enabled false");
        stop();
        start();
        // The single rewind value comes back as a 0.50-0.50 range, and the disabled state is kept
        // too.
        assertEquals("ZenroRen: desativado | intervalo 2.00-4.00s | recuo 0.50-0.50s | atraso de dano 1.00s", run("zenroren status"));
        run("zenroren reset");
        stop();
        start();
        assertEquals(DEFAULTS, run("zenroren status"));
    }
}
