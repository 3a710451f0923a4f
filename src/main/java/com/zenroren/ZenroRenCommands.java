/*
 * Registers a "zenroren" command tree whose subcommands read or change the settings returned by
 * ZenroRenSettings.get, and some of them also reset the shared runtime's schedule or clear its
 * state. The permission check sits on the root literal, so every subcommand below it needs
 * gamemaster-level permission. Each numeric argument is bounded by Brigadier to 0.05–300 seconds,
 * the same range the settings setters check. The range commands compare min and max here and reply
 * with a failure and return 0 when min is larger. Replies are Portuguese strings formatted with
 * Locale.ROOT, so decimals always use a dot.
 */
package com.zenroren;

import com.zenroren.core.TickMath;
import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;

import java.util.Locale;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/** Brigadier commands for inspecting and changing ZenroRen while the server is running. */
public final class ZenroRenCommands {
    /**
     * Holds only static helpers; no instances are created.
     */
    private ZenroRenCommands() {
    }

    /**
     * Called from ZenroRenMod.onRegisterCommands. Every handler reads the settings fresh from the
     * server, so changes apply from the next tick on without any restart.
     */
    public static void register(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.literal("zenroren")
                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.literal("enabled")
                        .then(Commands.argument("value", BoolArgumentType.bool())
                                .executes(context -> setEnabled(context.getSource(), BoolArgumentType.getBool(context, "value")))))
                .then(Commands.literal("interval")
                        .then(secondsArgument().executes(context -> setInterval(context.getSource(), DoubleArgumentType.getDouble(context, "seconds")))))
                .then(Commands.literal("interval-range")
                        .then(Commands.argument("min", DoubleArgumentType.doubleArg(0.05D, 300.0D))
                                .then(Commands.argument("max", DoubleArgumentType.doubleArg(0.05D, 300.0D))
                                        .executes(context -> setIntervalRange(
                                                context.getSource(),
                                                DoubleArgumentType.getDouble(context, "min"),
                                                DoubleArgumentType.getDouble(context, "max"))))))
                .then(Commands.literal("rewind")
                        .then(secondsArgument().executes(context -> setRewind(context.getSource(), DoubleArgumentType.getDouble(context, "seconds")))))
                .then(Commands.literal("rewind-range")
                        .then(Commands.argument("min", DoubleArgumentType.doubleArg(0.05D, 300.0D))
                                .then(Commands.argument("max", DoubleArgumentType.doubleArg(0.05D, 300.0D))
                                        .executes(context -> setRewindRange(
                                                context.getSource(),
                                                DoubleArgumentType.getDouble(context, "min"),
                                                DoubleArgumentType.getDouble(context, "max"))))))
                .then(Commands.literal("damage-delay")
                        .then(secondsArgument().executes(context -> setDamageDelay(context.getSource(), DoubleArgumentType.getDouble(context, "seconds")))))
                .then(Commands.literal("status").executes(context -> status(context.getSource())))
                .then(Commands.literal("reset").executes(context -> reset(context.getSource()))));
    }

    /**
     * Shared single-value argument. It is always named "seconds", and the handlers read it back by
     * that name through DoubleArgumentType.getDouble.
     */
    private static RequiredArgumentBuilder<CommandSourceStack, Double> secondsArgument() {
        return Commands.argument("seconds", DoubleArgumentType.doubleArg(0.05D, 300.0D));
    }

    /**
     * Disabling the mod clears all runtime state at once. Damage that was queued and not yet
     * replayed is dropped rather than applied. Enabling again starts with empty histories.
     */
    private static int setEnabled(CommandSourceStack source, boolean enabled) {
        ZenroRenSettings settings = ZenroRenSettings.get(source.getServer());
        settings.setEnabled(enabled);
        if (!enabled) {
            ZenroRenMod.RUNTIME.clearAll();
        }
        // The true flag also sends the confirmation to other operators and the log, as the other
        // setters do.
        source.sendSuccess(() -> Component.literal("ZenroRen " + (enabled ? "ativado" : "desativado") + "."), true);
        return Command.SINGLE_SUCCESS;
    }

    /**
     * Sets min and max to the same value, which makes the interval fixed instead of random.
     */
    private static int setInterval(CommandSourceStack source, double seconds) {
        ZenroRenSettings.get(source.getServer()).setIntervalSeconds(seconds);
        // The scheduler is reset so that the next tick's ensureScheduled call starts from a reset
        // state using the new bounds.
        ZenroRenMod.RUNTIME.resetSchedule();
        return confirm(source, "Intervalo", seconds);
    }

    /**
     * Checks the order here in seconds, so a reversed pair gets a readable reply instead of the
     * IllegalArgumentException the settings would throw.
     */
    private static int setIntervalRange(CommandSourceStack source, double minSeconds, double maxSeconds) {
        if (minSeconds > maxSeconds) {
            source.sendFailure(Component.literal("O mínimo do intervalo não pode ser maior que o máximo."));
            return 0;
        }
        ZenroRenSettings.get(source.getServer()).setIntervalRangeSeconds(minSeconds, maxSeconds);
        ZenroRenMod.RUNTIME.resetSchedule();
        return confirmRange(source, "Intervalo aleatório", minSeconds, maxSeconds);
    }

    /**
     * No schedule reset is needed here, because the rewind length is read from the settings on
     * each due lag event in onServerTick.
     */
    private static int setRewind(CommandSourceStack source, double seconds) {
        ZenroRenSettings.get(source.getServer()).setRewindSeconds(seconds);
        return confirm(source, "Recuo", seconds);
    }

    private static int setRewindRange(CommandSourceStack source, double minSeconds, double maxSeconds) {
        if (minSeconds > maxSeconds) {
            source.sendFailure(Component.literal("O mínimo do recuo não pode ser maior que o máximo."));
            return 0;
        }
        ZenroRenSettings.get(source.getServer()).setRewindRangeSeconds(minSeconds, maxSeconds);
        return confirmRange(source, "Recuo aleatório", minSeconds, maxSeconds);
    }

    /**
     * The new delay is read in onIncomingDamage each time a later hit is intercepted.
     */
    private static int setDamageDelay(CommandSourceStack source, double seconds) {
        ZenroRenSettings.get(source.getServer()).setDamageDelaySeconds(seconds);
        return confirm(source, "Atraso de dano", seconds);
    }

    /**
     * Converts the stored tick values back to seconds by dividing by TickMath.TICKS_PER_SECOND. A
     * fixed interval or rewind therefore shows equal min and max.
     */
    private static int status(CommandSourceStack source) {
        ZenroRenSettings settings = ZenroRenSettings.get(source.getServer());
        String message = String.format(
                Locale.ROOT,
                "ZenroRen: %s | intervalo %.2f-%.2fs | recuo %.2f-%.2fs | atraso de dano %.2fs",
                settings.enabled() ? "ativado" : "desativado",
                settings.intervalMinTicks() / (double) TickMath.TICKS_PER_SECOND,
                settings.intervalMaxTicks() / (double) TickMath.TICKS_PER_SECOND,
                settings.rewindMinTicks() / (double) TickMath.TICKS_PER_SECOND,
                settings.rewindMaxTicks() / (double) TickMath.TICKS_PER_SECOND,
                settings.damageDelayTicks() / (double) TickMath.TICKS_PER_SECOND);
        // The false flag replies only to the sender, because the status query changes nothing.
        source.sendSuccess(() -> Component.literal(message), false);
        return Command.SINGLE_SUCCESS;
    }

    /**
     * Restores all defaults, including enabled = true, and resets the schedule. Player histories
     * and queued damage are kept.
     */
    private static int reset(CommandSourceStack source) {
        ZenroRenSettings.get(source.getServer()).reset();
        ZenroRenMod.RUNTIME.resetSchedule();
        source.sendSuccess(() -> Component.literal("Configurações do ZenroRen restauradas."), true);
        return Command.SINGLE_SUCCESS;
    }

    /**
     * Echoes the seconds the user typed, not the tick value the settings stored after conversion.
     */
    private static int confirm(CommandSourceStack source, String name, double seconds) {
        source.sendSuccess(() -> Component.literal(String.format(Locale.ROOT, "%s: %.2f s.", name, seconds)), true);
        return Command.SINGLE_SUCCESS;
    }

    private static int confirmRange(CommandSourceStack source, String name, double minSeconds, double maxSeconds) {
        source.sendSuccess(() -> Component.literal(String.format(Locale.ROOT, "%s: %.2f a %.2f s.", name, minSeconds, maxSeconds)), true);
        return Command.SINGLE_SUCCESS;
    }
}
