// Stand-in for Minecraft 1.21.1 (not served by any registry): only the members this project calls.
package net.minecraft.core.registries;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class BuiltInRegistries {
    /** A short plain list of items; get gives minecraft:air for an unknown id. */
    public static final Registry<Item> ITEM = new ItemRegistry(
        "minecraft:air", "minecraft:stone", "minecraft:dirt", "minecraft:oak_planks", "minecraft:glass",
        "minecraft:iron_ingot", "minecraft:diamond", "minecraft:water_bucket", "create:copycat_step",
        "create:copycat_panel", "create:fluid_tank");

    private BuiltInRegistries() {
    }

    private static final class ItemRegistry implements Registry<Item> {
        private final Map<ResourceLocation, Item> items = new LinkedHashMap<>();
        private final Map<Item, ResourceLocation> keys = new HashMap<>();

        private ItemRegistry(String... ids) {
            for (String id : ids) {
                items.put(ResourceLocation.parse(id), new Item());
            }
            items.forEach((key, item) -> keys.put(item, key));
        }

        @Override
        public Item get(ResourceLocation key) {
            return items.getOrDefault(key, items.get(ResourceLocation.parse("minecraft:air")));
        }

        @Override
        public ResourceLocation getKey(Item value) {
            // An item not in the list gives null here, unlike Minecraft's defaulted item registry,
            // which gives minecraft:air.
            return keys.get(value);
        }

        @Override
        public Iterator<Item> iterator() {
            return items.values().iterator();
        }
    }
}
