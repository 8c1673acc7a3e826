// Stand-in for NeoForge 1.21.1 (not served by any registry): only the members this project calls.
package net.neoforged.neoforge.event.server;

import net.neoforged.bus.api.Event;

public class ServerStoppingEvent extends Event {
}
