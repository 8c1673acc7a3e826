// Stand-in for NeoForge 1.21.1 (not served by any registry): only the members this project calls.
package net.neoforged.neoforge.common;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/** A config file's keys with their default values, in definition order. */
public final class ModConfigSpec {
    private final Map<String, Object> defaults;

    private ModConfigSpec(Map<String, Object> defaults) {
        this.defaults = Collections.unmodifiableMap(new LinkedHashMap<>(defaults));
    }

    /** Read by the stand-in server to write a missing config file. */
    public Map<String, Object> defaults() {
        return defaults;
    }

    public static final class Builder {
        private final Map<String, Object> defaults = new LinkedHashMap<>();

        public <T> void define(String path, T defaultValue) {
            defaults.put(path, defaultValue);
        }

        public <T> void defineListAllowEmpty(String path, List<? extends T> defaultValue,
                Predicate<Object> elementValidator) {
            defaults.put(path, defaultValue);
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(defaults);
        }
    }
}
