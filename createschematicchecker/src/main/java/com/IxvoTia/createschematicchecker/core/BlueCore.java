/*
 * Turns one schematic's compressed NBT bytes into a result map. It reads the root and requires
 * palette and blocks lists in which every block is a compound, then hands both lists to NbtFunc. A
 * read or shape failure yields a CannotCheck result instead, with both flags false and a reason.
 */
package com.IxvoTia.createschematicchecker.core;

import com.IxvoTia.createschematicchecker.core.BlueEngine.NbtFunc;
import com.welvevik.torque.layer.TorqueLayer;
import com.welvevik.torque.layer.net.minecraft.nbt.CompoundTag;
import com.welvevik.torque.layer.net.minecraft.nbt.ListTag;
import com.welvevik.torque.layer.net.minecraft.nbt.Tag;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Scans one schematic file's bytes. Use one instance per file.
 */
public final class BlueCore {
    public Map<String, Object> scanBytes(byte[] bytes, List<String> log) {
        CompoundTag root;
        try {
            // Any exception while reading, not only an I/O error, becomes a CannotCheck result
            // naming the exception class and message.
            root = TorqueLayer.platform().readCompressedNbt(new ByteArrayInputStream(bytes));
        } catch (Exception e) {
            return cannotCheck("Unreadable schematic: " + e.getClass().getSimpleName() + ": " + e.getMessage());
        }
        if (!(root.get("palette") instanceof ListTag palette) || !(root.get("blocks") instanceof ListTag blocks)) {
            return cannotCheck("Schematic has no palette or blocks list");
        }
        // NbtFunc reads blocks by index as compounds, so one non-compound entry rejects the whole
        // file.
        for (Tag block : blocks) {
            if (!(block instanceof CompoundTag)) return cannotCheck("Schematic blocks are not compounds");
        }
        Map<String, Object> result = new NbtFunc(palette, blocks, log).check();
        // The map NbtFunc returns is a HashMap, so the success marker can be added to it here.
        result.put("CannotCheck", false);
        return result;
    }

    private static Map<String, Object> cannotCheck(String reason) {
        Map<String, Object> result = new HashMap<>();
        result.put("Cheat", false);
        result.put("Problem", false);
        result.put("CannotCheck", true);
        result.put("FailureReason", reason);
        return result;
    }
}
