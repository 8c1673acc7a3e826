/*
 * Unit checks for two rule helpers. BanListMatcher is tested against a rule list that mixes an
 * exact id, a trailing-wildcard id and plain text. FluidTankSanitizer is tested on tank lists that
 * are kept, trimmed or rebuilt. The sanitizer works in two steps, inspect and then sanitize on the
 * same lists, and sanitize returns how many blocks it removed.
 */
package com.IxvoTia.createschematicchecker.core.BlueEngine;

import static com.IxvoTia.createschematicchecker.Schematics.block;
import static com.IxvoTia.createschematicchecker.Schematics.compound;
import static com.IxvoTia.createschematicchecker.Schematics.list;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.IxvoTia.createschematicchecker.Schematics;
import com.welvevik.torque.layer.neoforge.nbt.NeoForgeNbt;
import com.welvevik.torque.layer.net.minecraft.nbt.ListTag;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class RulesTest {
    /**
     * One rule of each kind: an exact id, a prefix ending in *, and bare text matched anywhere.
     */
    private static final String[] RULES = {"minecraft:command_block", "create:creative_*", "secret"};

    @BeforeAll
    static void startLayer() {
        Schematics.startLayer();
    }

    @Test
    void banListMatchesExactIdsWildcardsAndPlainText() {
        assertTrue(BanListMatcher.matchesId("minecraft:command_block", RULES));
        // An exact rule matches only the whole id, not a longer id that starts with it.
        assertFalse(BanListMatcher.matchesId("minecraft:command_block_minecart", RULES));
        assertTrue(BanListMatcher.matchesId("create:creative_motor", RULES));
        // The wildcard needs its whole prefix, underscore included, and the namespace must match
        // too.
        assertFalse(BanListMatcher.matchesId("create:creative", RULES));
        assertFalse(BanListMatcher.matchesId("other:creative_motor", RULES));
        // One id occurrence counts once, though it also contains the text of an id rule.
        assertEquals(3, BanListMatcher.countMatches("{id:\"minecraft:command_block\",note:\"secret secret\"}", RULES));
        // An id with another character glued in front of it is not counted.
        assertEquals(0, BanListMatcher.countMatches("xminecraft:command_block", RULES));
        assertFalse(BanListMatcher.containsMatch("minecraft:stone", RULES));
    }

    /**
     * Wraps the native list through the NeoForge layer, so the sanitizer sees the ListTag
     * interface.
     */
    private static ListTag blocks(net.minecraft.nbt.CompoundTag... blocks) {
        return (ListTag) NeoForgeNbt.wrap(list(blocks));
    }

    @Test
    void fluidTanksKeptRemovedOrRebuilt() {
        ListTag palette = blocks(compound("Name", "create:fluid_tank"));
        // Size 1 and Height 1 with a Window are consistent, so nothing is removed.
        ListTag kept = blocks(block(0, 0, compound("id", "create:fluid_tank", "Size", 1, "Height", 1, "Window", 1)));
        FluidTankSanitizer.Result keptResult = FluidTankSanitizer.inspect(kept, palette);
        assertFalse(keptResult.hasMismatch());
        assertEquals(0, keptResult.sanitize(kept, palette));

        // The second tank, at x 5, has only a fluid and no size, so inspect flags a mismatch and
        // sanitize removes one of the two blocks.
        ListTag stray = blocks(block(0, 0, compound("id", "create:fluid_tank", "Size", 1, "Height", 1)),
                block(5, 0, compound("id", "create:fluid_tank", "Fluid", "lava")));
        FluidTankSanitizer.Result strayResult = FluidTankSanitizer.inspect(stray, palette);
        assertTrue(strayResult.hasMismatch());
        assertEquals(1, strayResult.sanitize(stray, palette));
        assertEquals(1, stray.size());

        // A tank with a Controller tag is not a mismatch; sanitize still rewrites its nbt to the
        // single-tank form asserted below, dropping Controller and Fluid.
        ListTag member = blocks(block(3, 0, compound("id", "create:fluid_tank", "Controller", list(), "Fluid", "lava")));
        FluidTankSanitizer.Result memberResult = FluidTankSanitizer.inspect(member, palette);
        assertFalse(memberResult.hasMismatch());
        memberResult.sanitize(member, palette);
        assertEquals("{id:\"create:fluid_tank\",Window:1b,Size:1,Height:1}", member.getCompound(0).getCompound("nbt").toString());
    }
}
