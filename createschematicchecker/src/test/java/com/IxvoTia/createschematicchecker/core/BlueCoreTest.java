/*
 * Runs BlueCore.scanBytes on schematic bytes built with the Schematics helpers, then checks the
 * verdict map and the log lines the scan adds. Each verdict is read from the Cheat, Problem and
 * CannotCheck keys, and some cases also add WhiteListModFiltered or FailureReason. The layer is
 * started once before any test. The whitelist test sets a static config flag and resets it in a
 * finally block, so later tests see it off.
 */
package com.IxvoTia.createschematicchecker.core;

import static com.IxvoTia.createschematicchecker.Schematics.block;
import static com.IxvoTia.createschematicchecker.Schematics.compound;
import static com.IxvoTia.createschematicchecker.Schematics.list;
import static com.IxvoTia.createschematicchecker.Schematics.schematic;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.IxvoTia.createschematicchecker.FancyConfig.ConfigRegister;
import com.IxvoTia.createschematicchecker.Schematics;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class BlueCoreTest {
    /**
     * Runs once for the class, before any test builds or reads NBT through the helpers.
     */
    @BeforeAll
    static void startLayer() {
        Schematics.startLayer();
    }

    /**
     * Makes a new BlueCore for each call, and the scan writes its messages into the caller's log
     * list.
     */
    private static Map<String, Object> scan(byte[] bytes, List<String> log) {
        return new BlueCore().scanBytes(bytes, log);
    }

    /**
     * For tests that only read the map; the log is discarded.
     */
    private static Map<String, Object> scan(byte[] bytes) {
        return scan(bytes, new ArrayList<>());
    }

    @Test
    void cleanAndBannedSchematics() {
        List<String> log = new ArrayList<>();
        Map<String, Object> clean = scan(schematic(new String[] {"minecraft:stone"}, block(0, 0, null)), log);
        // A clean palette gives exactly these three keys, all false, and writes nothing to the
        // log.
        assertEquals(Map.of("Cheat", false, "Problem", false, "CannotCheck", false), clean);
        assertTrue(log.isEmpty());

        // The same log list is used again; it was still empty after the clean scan, so it must now
        // hold only the one banned-palette line.
        Map<String, Object> banned = scan(schematic(new String[] {"minecraft:stone", "create:creative_motor"}, block(0, 0, null)), log);
        // A banned palette entry counts as a Problem, not a Cheat.
        assertEquals(true, banned.get("Problem"));
        assertEquals(false, banned.get("Cheat"));
        assertEquals(List.of("Banned block in palette: create:creative_motor"), log);
    }

    @Test
    void lecternGhostItemsAreNotBannedButRealItemsAre() {
        String[] palette = {"create:lectern_controller"};
        // A single command block in the controller data passes as a ghost item, but a count of two
        // is reported as banned content.
        Map<String, Object> ghost = scan(schematic(palette, block(0, 0, lectern(1))));
        assertEquals(false, ghost.get("Problem"));
        List<String> log = new ArrayList<>();
        Map<String, Object> real = scan(schematic(palette, block(0, 0, lectern(2))), log);
        assertEquals(true, real.get("Problem"));
        // The log line names the block position and the number of matches.
        assertTrue(log.get(0).startsWith("Banned content in block [0,0,0]: 1 match"), log.get(0));
    }

    /**
     * Builds a lectern controller block entity holding one item in slot 0 with the given count.
     */
    private static net.minecraft.nbt.CompoundTag lectern(int count) {
        return compound("id", "create:lectern_controller", "ControllerData",
                list(compound("slot", 0, "item", compound("id", "minecraft:command_block", "count", count))));
    }

    @Test
    void forgedTankAndUnpaidCopycatAreCheats() {
        List<String> log = new ArrayList<>();
        // A lone tank block claiming Size 3 and Height 8 is a Cheat, and the log reports one tank
        // seen and one removed.
        Map<String, Object> tank = scan(schematic(new String[] {"create:fluid_tank"},
                block(0, 0, compound("id", "create:fluid_tank", "Size", 3, "Height", 8))), log);
        assertEquals(true, tank.get("Cheat"));
        assertEquals(List.of("Fluid tanks do not match their controllers: tanks=1, removed=1"), log);

        // A copycat with a material but no Item is a Cheat; adding a stone Item of count 1 clears
        // it.
        Map<String, Object> copycat = scan(schematic(new String[] {"create:copycat_step"},
                block(0, 0, compound("id", "create:copycat", "Material", compound("Name", "minecraft:stone")))));
        assertEquals(true, copycat.get("Cheat"));
        Map<String, Object> paid = scan(schematic(new String[] {"create:copycat_step"},
                block(0, 0, compound("id", "create:copycat", "Material", compound("Name", "minecraft:stone"),
                        "Item", compound("id", "minecraft:stone", "count", 1)))));
        assertEquals(false, paid.get("Cheat"));
        Map<String, Object> unknown = scan(schematic(new String[] {"create:copycat_step"},
                block(0, 0, compound("id", "create:copycat", "Material", compound("Name", "othermod:marble")))));
        // A material from another mod gives a Problem rather than a Cheat.
        assertEquals(List.of(false, true), List.of(unknown.get("Cheat"), unknown.get("Problem")));
    }

    @Test
    void whitelistFiltersOtherModsOnlyWhenEnabled() {
        byte[] bytes = schematic(new String[] {"minecraft:stone"}, block(0, 0, compound("id", "othermod:machine")));
        // With the flag off the key is absent, not false.
        assertFalse(scan(bytes).containsKey("WhiteListModFiltered"));
        // This static config is read by every scan, so the finally block must put it back.
        ConfigRegister.white_list_mod_enable = true;
        try {
            assertEquals(true, scan(bytes).get("WhiteListModFiltered"));
            // Once filtering is on, a palette holding only the shaft reports false.
            assertEquals(false, scan(schematic(new String[] {"create:shaft"}, block(0, 0, null))).get("WhiteListModFiltered"));
        } finally {
            ConfigRegister.white_list_mod_enable = false;
        }
    }

    @Test
    void unreadableOrShapelessInputCannotBeChecked() {
        // Bytes that are not NBT give CannotCheck, leave Cheat and Problem false, and set a
        // FailureReason.
        Map<String, Object> junk = scan("not a schematic".getBytes(StandardCharsets.UTF_8));
        assertEquals(List.of(true, false, false), List.of(junk.get("CannotCheck"), junk.get("Cheat"), junk.get("Problem")));
        assertTrue(((String) junk.get("FailureReason")).startsWith("Unreadable schematic"));
        // A readable compound that has blocks but no palette still cannot be checked.
        Map<String, Object> noPalette = scan(Schematics.write(compound("blocks", list(block(0, 0, null)))));
        assertEquals(List.of(true, "Schematic has no palette or blocks list"),
                List.of(noPalette.get("CannotCheck"), noPalette.get("FailureReason")));
    }
}
