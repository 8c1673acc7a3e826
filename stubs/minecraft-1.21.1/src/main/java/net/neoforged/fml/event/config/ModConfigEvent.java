// Stand-in for NeoForge's FML (not served by any registry): only the members this project calls.
package net.neoforged.fml.event.config;

import net.neoforged.bus.api.Event;

/** Posted on a mod's bus when its config file is loaded or reloaded. */
public class ModConfigEvent extends Event {
    public static class Loading extends ModConfigEvent {
    }

    public static class Reloading extends ModConfigEvent {
    }
}
