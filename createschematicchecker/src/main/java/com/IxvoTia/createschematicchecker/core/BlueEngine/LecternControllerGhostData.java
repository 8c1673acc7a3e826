/*
 * Builds the text used to compare a schematic block entry, leaving out a Create lectern
 * controller's ControllerData when that list holds only plain bound items. matchableText calls
 * hasSimpleGhostFrequencies first. If any check fails, it returns the whole tag text unchanged.
 * Otherwise it rebuilds the text key by key without that list. The checks read the palette entry
 * picked by the state index, so info and palette must come from the same schematic.
 */
package com.IxvoTia.createschematicchecker.core.BlueEngine;

import com.welvevik.torque.layer.net.minecraft.nbt.CompoundTag;
import com.welvevik.torque.layer.net.minecraft.nbt.ListTag;
import com.welvevik.torque.layer.net.minecraft.nbt.Tag;

import java.util.HashSet;
import java.util.Set;

final class LecternControllerGhostData {

    private LecternControllerGhostData() {
    }

    /**
     * Each kept key is written as key=value; and the children of nbt are written directly, so two
     * lecterns that differ only in their bound items give equal strings.
     */
    static String matchableText(CompoundTag info, ListTag palette) {
        if (!hasSimpleGhostFrequencies(info, palette)) {
            return info.toString();
        }

        StringBuilder builder = new StringBuilder();
        for (String key : info.getAllKeys()) {
            if (!"nbt".equals(key)) {
                builder.append(key).append('=').append(info.get(key)).append(';');
                continue;
            }

            CompoundTag nbt = info.getCompound("nbt");
            for (String nbtKey : nbt.getAllKeys()) {
                if (!"ControllerData".equals(nbtKey)) {
                    builder.append(nbtKey).append('=').append(nbt.get(nbtKey)).append(';');
                }
            }
        }
        return builder.toString();
    }

    private static boolean hasSimpleGhostFrequencies(CompoundTag info, ListTag palette) {
        // A missing state is rejected here because getInt would read 0 and wrongly select the
        // first palette entry.
        if (info.get("state") == null) {
            return false;
        }

        int state = info.getInt("state");
        // For example, with three palette entries, state 3 is rejected before the palette is read.
        if (state < 0 || state >= palette.size()) {
            return false;
        }

        if (!"create:lectern_controller".equals(palette.getCompound(state).getString("Name"))) {
            return false;
        }

        CompoundTag nbt = info.getCompound("nbt");
        if (!"create:lectern_controller".equals(nbt.getString("id"))) {
            return false;
        }

        Tag controllerDataTag = nbt.get("ControllerData");
        if (!(controllerDataTag instanceof ListTag controllerData)) {
            return false;
        }

        // At most twelve entries, which matches the slot range 0 to 11 checked below.
        if (controllerData.size() > 12) {
            return false;
        }

        // Holds the slots seen so far; add returns false on a repeated slot, which rejects the
        // whole list.
        Set<Integer> slots = new HashSet<>();
        for (Tag entryTag : controllerData) {
            if (!(entryTag instanceof CompoundTag entry)) {
                return false;
            }

            if (entry.getAllKeys().size() != 2 || !entry.contains("slot") || !entry.contains("item")) {
                return false;
            }

            Tag slotTag = entry.get("slot");
            if (slotTag == null || !slotTag.toString().matches("[0-9]{1,2}")) {
                return false;
            }

            int slot = entry.getInt("slot");
            if (slot < 0 || slot >= 12 || !slots.add(slot)) {
                return false;
            }

            Tag itemTag = entry.get("item");
            if (!(itemTag instanceof CompoundTag item)) {
                return false;
            }

            if (item.getAllKeys().size() != 2 || !item.contains("id") || !item.contains("count")) {
                return false;
            }

            Tag countTag = item.get("count");
            String id = item.getString("id");
            // Each bound item must be one item whose id is a lowercase namespace:path name; any
            // extra data or a larger count keeps ControllerData in the match text.
            if (countTag == null || !"1".equals(countTag.toString()) || !id.matches("[a-z0-9_.-]+:[a-z0-9_./-]+")) {
                return false;
            }
        }
        return true;
    }
}
