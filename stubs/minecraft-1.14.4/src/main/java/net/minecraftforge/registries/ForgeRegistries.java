// Stand-in for Forge 1.14.4 (not served by any registry): only the members this project calls.
package net.minecraftforge.registries;

import net.minecraft.item.Item;

public class ForgeRegistries {
    public static final ForgeRegistry<Item> ITEMS =
            new ForgeRegistry<>(Item::new, "air", "stone", "dirt", "cobblestone", "oak_planks", "diamond");
}
