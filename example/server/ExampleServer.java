/*
 * Runs the mod without a real game. The first argument is the world folder and each further
 * argument names a player placed in the overworld. Console lines are then read until end of input
 * or "stop": "tick N" advances the server N times and prints each player's time, position, health
 * and death state, "hurt" and "respawn" act on a named player, and any other line runs as a server
 * command. Stopping removes the players, saves world data and posts the stopped event.
 */
package server;

import com.zenroren.ZenroRenMod;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.phys.Vec3;

/** Plays the NeoForge dedicated server for ZenroRen: loads the mod, starts a world, and reads console lines. */
public final class ExampleServer {
    private ExampleServer() {
    }

    public static void main(String[] args) throws IOException {
        // Built before the server because the server's constructor posts RegisterCommandsEvent
        // immediately.
        new ZenroRenMod();
        MinecraftServer server = new MinecraftServer(Path.of(args[0]));
        Map<String, ServerPlayer> players = new LinkedHashMap<>();
        for (int i = 1; i < args.length; i++) {
            // The UUID hashes "OfflinePlayer:" plus the name, so a name gets the same UUID on
            // every run.
            ServerPlayer player = new ServerPlayer(server.overworld(),
                    UUID.nameUUIDFromBytes(("OfflinePlayer:" + args[i]).getBytes(StandardCharsets.UTF_8)));
            player.setDeltaMovement(new Vec3(0.1D, 0.0D, 0.0D));
            server.getPlayerList().placeNewPlayer(player);
            // A repeated name replaces the map entry, but both players stay in the server's player
            // list.
            players.put(args[i], player);
        }
        CommandSourceStack console = new CommandSourceStack(server, 4, message -> System.out.println(message.getString()));
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = input.readLine()) != null && !line.trim().equals("stop")) {
            String[] words = line.trim().split(" +");
            if (words[0].equals("tick") && words.length == 2) {
                // A count that is not an integer throws and ends main; zero or less ticks nothing
                // but still prints.
                for (int i = Integer.parseInt(words[1]); i > 0; i--) {
                    server.tickServer();
                }
                players.forEach((name, player) -> System.out.printf(Locale.ROOT, "%s t=%d pos=(%.2f, %.2f, %.2f) health=%.1f dead=%s%n",
                        name, server.overworld().getGameTime(), player.position().x(), player.position().y(),
                        player.position().z(), player.getHealth(), player.isDeadOrDying()));
            } else if (words[0].equals("hurt") && words.length == 3 && players.containsKey(words[1])) {
                ServerPlayer player = players.get(words[1]);
                player.hurtServer(player.level(), new DamageSource(), Float.parseFloat(words[2]));
            } else if (words[0].equals("respawn") && words.length == 2 && players.containsKey(words[1])) {
                if (players.get(words[1]).isDeadOrDying()) {
                    server.getPlayerList().respawn(players.get(words[1]));
                } else {
                    System.out.println(words[1] + " is not dead");
                }
            } else if (!line.isBlank()) {
                // Also receives tick, hurt and respawn lines that have the wrong word count or an
                // unknown name.
                server.performPrefixedCommand(console, line.trim());
            }
        }
        server.stopServer();
    }
}
