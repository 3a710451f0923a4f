// Stand-in for Minecraft's net.minecraft.server.MinecraftServer: one overworld, its players, ticks and commands.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.nio.file.Path;
import java.util.ArrayList;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public final class MinecraftServer {
    private final ServerLevel overworld;
    private final PlayerList playerList = new PlayerList();
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public MinecraftServer(Path worldFolder) {
        overworld = new ServerLevel(this, Level.OVERWORLD, new DimensionDataStorage(worldFolder.resolve("data")));
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
    }

    public ServerLevel overworld() {
        return overworld;
    }

    /**
     * Gives null for the nether and the end because only the overworld exists here, unlike
     * Minecraft, which loads those levels.
     */
    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return overworld.dimension().equals(dimension) ? overworld : null;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public void tickServer() {
        overworld.tick();
        for (ServerPlayer player : playerList.getPlayers()) {
            if (!player.isDeadOrDying()) {
                player.tick();
            }
        }
        // Only Post is posted, while NeoForge also fires ServerTickEvent.Pre before the tick.
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }

    public void performPrefixedCommand(CommandSourceStack source, String command) {
        try {
            dispatcher.execute(command.startsWith("/") ? command.substring(1) : command, source);
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getMessage()));
        }
    }

    public void stopServer() {
        for (ServerPlayer player : new ArrayList<>(playerList.getPlayers())) {
            playerList.remove(player);
        }
        overworld.getDataStorage().save();
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent());
    }
}
