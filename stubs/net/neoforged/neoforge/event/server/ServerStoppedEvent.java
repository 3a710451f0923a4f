// Stand-in for NeoForge's net.neoforged.neoforge.event.server.ServerStoppedEvent.
package net.neoforged.neoforge.event.server;

import net.neoforged.bus.api.Event;

public final class ServerStoppedEvent extends Event {
}
