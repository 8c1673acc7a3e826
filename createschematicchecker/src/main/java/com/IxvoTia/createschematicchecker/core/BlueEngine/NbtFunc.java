/*
 * Runs the rule checks over one parsed schematic and reduces them to two flags. Cheat is set by
 * the copycat payment and fluid tank rules; Problem is set by ban list hits and by copycats with
 * unknown ids. check walks the palette, then each block, then copycats, then tanks. Every finding
 * goes through finding, which sets one flag and appends a log line. Whitelist hits only log and
 * set the separate filtered result.
 */
package com.IxvoTia.createschematicchecker.core.BlueEngine;

import com.IxvoTia.createschematicchecker.FancyConfig.ConfigRegister;
import com.welvevik.torque.layer.TorqueLayer;
import com.welvevik.torque.layer.net.minecraft.core.Registry;
import com.welvevik.torque.layer.net.minecraft.nbt.CompoundTag;
import com.welvevik.torque.layer.net.minecraft.nbt.ListTag;
import com.welvevik.torque.layer.net.minecraft.resources.ResourceLocation;
import com.welvevik.torque.layer.net.minecraft.world.item.Item;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Applies the scan rules to one schematic's palette and blocks, writing one log line per finding.
 * The ban list and whitelist are read once per check from ConfigRegister. The fluid tank rule runs
 * last because sanitizing removes tank blocks from the list.
 */
public final class NbtFunc {
    private final ListTag palette;
    private final ListTag blocks;
    private final List<String> log;
    /**
     * Captured when the object is built, so a reload between construction and check does not
     * change the ban list used here; the whitelist, by contrast, is read when check starts.
     */
    private final String[] banList = ConfigRegister.ban_list;
    /**
     * Both flags only ever go from false to true, and the result copies them after every rule has
     * run.
     */
    private boolean cheat;
    private boolean problem;

    public NbtFunc(ListTag palette, ListTag blocks, List<String> log) {
        this.palette = palette;
        this.blocks = blocks;
        this.log = log;
    }

    /** Returns Cheat and Problem, and WhiteListModFiltered while the whitelist is enabled. */
    public Map<String, Object> check() {
        boolean whitelist = ConfigRegister.white_list_mod_enable;
        Set<String> allowed = new HashSet<>(Arrays.asList(ConfigRegister.white_list_mod));
        boolean filtered = false;
        // A banned name is reported once per palette entry, not once per block placed with it.
        for (int i = 0; i < palette.size(); i++) {
            String name = palette.getCompound(i).getString("Name");
            if (BanListMatcher.matchesId(name, banList)) finding(false, "Banned block in palette: " + name);
            // With the default whitelist of minecraft and create, ae2:cable has namespace ae2 and
            // is logged as filtered, while a bare "stone" counts as minecraft.
            if (whitelist && !allowed.contains(namespace(name))) {
                filtered = true;
                log.add("Block from a mod outside the whitelist: " + name);
            }
        }
        for (int i = 0; i < blocks.size(); i++) {
            CompoundTag block = blocks.getCompound(i);
            // Each block is matched on text built from its own data together with the palette; the
            // log line gives the block's pos tag and how many patterns hit.
            String text = TypewriterGhostData.matchableText(block, palette);
            if (BanListMatcher.containsMatch(text, banList)) {
                finding(false, "Banned content in block " + block.get("pos") + ": "
                        + BanListMatcher.countMatches(text, banList) + " match(es)");
            }
            String id = block.getCompound("nbt").getString("id");
            // Blocks with no block-entity id are skipped here, since their palette name was
            // already checked above.
            if (whitelist && !id.isEmpty() && !allowed.contains(namespace(id))) {
                filtered = true;
                log.add("Block entity from a mod outside the whitelist: " + id);
            }
        }
        checkCopycats();
        FluidTankSanitizer.Result tanks = FluidTankSanitizer.inspect(blocks, palette);
        if (tanks.hasMismatch()) {
            // sanitize runs only on a mismatch. Because string concatenation evaluates left to
            // right, tankCount is read before sanitize removes blocks and returns its count.
            finding(true, "Fluid tanks do not match their controllers: tanks=" + tanks.tankCount
                    + ", removed=" + tanks.sanitize(blocks, palette));
        }
        Map<String, Object> result = new HashMap<>();
        result.put("Cheat", cheat);
        result.put("Problem", problem);
        // When the whitelist is off the key is left out; the core check test expects
        // whitelistFiltered=unknown in that case.
        if (whitelist) result.put("WhiteListModFiltered", filtered);
        return result;
    }

    /**
     * A copycat must consume exactly its material; paid holds every item that some copycat of
     * this schematic consumes once.
     */
    private void checkCopycats() {
        // Works in two passes. The first collects each block nbt holding a Material compound and
        // records item ids whose count is exactly 1, so a stack of 2 pays for nothing. The second
        // judges every copycat against that set.
        Registry<Item> items = TorqueLayer.platform().itemRegistry();
        List<CompoundTag> copycats = new ArrayList<>();
        Set<String> paid = new HashSet<>();
        for (int i = 0; i < blocks.size(); i++) {
            CompoundTag nbt = blocks.getCompound(i).getCompound("nbt");
            if (!(nbt.get("Material") instanceof CompoundTag)) continue;
            copycats.add(nbt);
            CompoundTag item = nbt.getCompound("Item");
            if (item.getInt("count") == 1 && !item.getString("id").isEmpty()) paid.add(item.getString("id"));
        }
        for (CompoundTag nbt : copycats) {
            String materialId = nbt.getCompound("Material").getString("Name");
            String itemId = nbt.getCompound("Item").getString("id");
            int count = nbt.getCompound("Item").getInt("count");
            // Unknown ids take precedence: a copycat whose material or item the registry does not
            // know is a Problem and is not tested for payment. Otherwise, an item or count that
            // does not fit the material, or a material no paid item covers, is a Cheat.
            if (CopycatMaterialRequirement.shouldFilterUnknown(materialId, itemId,
                    known(items, materialId), known(items, itemId))) {
                finding(false, "Copycat with unknown material or item: " + materialId + " / " + itemId);
            } else if (!CopycatMaterialRequirement.matches(materialId, itemId, count)
                    || !CopycatMaterialRequirement.isCovered(materialId, paid)) {
                finding(true, "Copycat material not paid for: " + materialId + " / " + itemId + " x" + count);
            }
        }
    }

    private void finding(boolean isCheat, String message) {
        if (isCheat) cheat = true;
        else problem = true;
        log.add(message);
    }

    private static boolean known(Registry<Item> items, String id) {
        // Ids must be namespace:path in lowercase letters, digits, underscore, dot and hyphen,
        // with / also allowed in the path; "Minecraft:Stone" or a bare "stone" is unknown before
        // any lookup.
        if (!id.matches("[a-z0-9_.-]+:[a-z0-9_./-]+")) return false;
        int separator = id.indexOf(':');
        ResourceLocation location = new ResourceLocation(id.substring(0, separator), id.substring(separator + 1));
        // An id is known only when the item the registry returns maps back to the same key, so a
        // lookup that falls back to some other entry does not count.
        return location.equals(items.getKey(items.get(location)));
    }

    private static String namespace(String id) {
        int separator = id.indexOf(':');
        // An id without a colon is treated as namespace minecraft.
        return separator < 0 ? "minecraft" : id.substring(0, separator);
    }
}
