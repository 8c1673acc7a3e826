// Stand-in for Forge 1.14.4 (not served by any registry): only the members this project calls.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.util.ResourceLocation;

// A registry of minecraft:<path> entries; the first one is the default for unknown keys.
public class ForgeRegistry<V> {
    private final Map<ResourceLocation, V> entries = new LinkedHashMap<>();

    ForgeRegistry(Supplier<V> factory, String... paths) {
        for (String path : paths) {
            entries.put(new ResourceLocation("minecraft", path), factory.get());
        }
    }

    public V getValue(ResourceLocation key) {
        return entries.getOrDefault(key, entries.values().iterator().next());
    }

    public ResourceLocation getKey(V value) {
        return entries.entrySet().stream().filter(e -> e.getValue() == value).map(Map.Entry::getKey).findFirst().orElse(null);
    }
}
