// Stand-in for NeoForge 1.21.1 (not served by any registry): only the members this project calls.
package net.neoforged.fml.config;

public final class ModConfig {
    private ModConfig() {
    }

    public enum Type {
        COMMON
    }
}
