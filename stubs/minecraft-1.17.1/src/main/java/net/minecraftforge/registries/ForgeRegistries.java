// Stand-in for Forge 1.17.1 (not served by any registry): only the members this project calls.
// The item registry holds a short plain list of ids; an unknown id gives air.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public class ForgeRegistries {
    public static final Registry ITEMS = new Registry("air", "stone", "dirt", "oak_planks", "diamond", "iron_ingot");

    public static final class Registry {
        private final Map<ResourceLocation, Item> items = new LinkedHashMap<>();

        private Registry(String... ids) {
            for (String id : ids) {
                items.put(new ResourceLocation("minecraft", id), new Item());
            }
        }

        public Item getValue(ResourceLocation key) {
            return items.getOrDefault(key, items.get(new ResourceLocation("minecraft", "air")));
        }

        public ResourceLocation getKey(Item item) {
            return items.entrySet().stream().filter(e -> e.getValue() == item).map(Map.Entry::getKey).findFirst().orElse(null);
        }
    }
}
