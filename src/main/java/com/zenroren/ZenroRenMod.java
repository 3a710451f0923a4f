/*
 * NeoForge entry point: the constructor registers this instance and the single shared RUNTIME on
 * the game event bus, so command registration and every runtime handler receive events.
 */
package com.zenroren;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

@Mod(ZenroRenMod.MOD_ID)
public final class ZenroRenMod {
    public static final String MOD_ID = "zenroren";
    /**
     * Static so that ZenroRenCommands can reach the same runtime to clear it or reset its
     * schedule.
     */
    public static final ZenroRenRuntime RUNTIME = new ZenroRenRuntime();

    public ZenroRenMod() {
        NeoForge.EVENT_BUS.register(this);
        NeoForge.EVENT_BUS.register(RUNTIME);
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        ZenroRenCommands.register(event);
    }
}
