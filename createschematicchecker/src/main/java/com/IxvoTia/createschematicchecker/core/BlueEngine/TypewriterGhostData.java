/*
 * Does the same for a linked typewriter, leaving its Keys list out of the match text when every
 * key binding is plain. When the check fails it defers to
 * LecternControllerGhostData.matchableText. So a block is tried as a typewriter, then as a lectern
 * controller, and otherwise compared by its full tag text.
 */
package com.IxvoTia.createschematicchecker.core.BlueEngine;

import com.welvevik.torque.layer.net.minecraft.nbt.CompoundTag;
import com.welvevik.torque.layer.net.minecraft.nbt.ListTag;
import com.welvevik.torque.layer.net.minecraft.nbt.Tag;

final class TypewriterGhostData {

    private TypewriterGhostData() {
    }

    static String matchableText(CompoundTag info, ListTag palette) {
        if (!hasSimpleFrequencies(info, palette)) {
            return LecternControllerGhostData.matchableText(info, palette);
        }

        StringBuilder builder = new StringBuilder();
        for (String key : info.getAllKeys()) {
            if (!"nbt".equals(key)) {
                builder.append(key).append('=').append(info.get(key)).append(';');
                continue;
            }

            CompoundTag nbt = info.getCompound("nbt");
            for (String nbtKey : nbt.getAllKeys()) {
                // Only Keys is dropped; other nbt entries still take part in matching.
                if (!"Keys".equals(nbtKey)) {
                    builder.append(nbtKey).append('=').append(nbt.get(nbtKey)).append(';');
                }
            }
        }
        return builder.toString();
    }

    private static boolean hasSimpleFrequencies(CompoundTag info, ListTag palette) {
        Tag stateTag = info.get("state");
        // The state text must be unsigned digits and nbt must be a compound before either is read.
        if (stateTag == null || !stateTag.toString().matches("[0-9]+") || !(info.get("nbt") instanceof CompoundTag)) {
            return false;
        }

        int state = info.getInt("state");
        if (state < 0 || state >= palette.size()) {
            return false;
        }

        if (!"simulated:linked_typewriter".equals(palette.getCompound(state).getString("Name"))) {
            return false;
        }

        CompoundTag nbt = info.getCompound("nbt");
        if (!"simulated:linked_typewriter".equals(nbt.getString("id")) || !(nbt.get("Keys") instanceof ListTag keys)) {
            return false;
        }

        // Unlike the lectern check, the number of keys has no limit, and an empty Keys list
        // passes.
        for (Tag keyTag : keys) {
            if (!(keyTag instanceof CompoundTag key)) {
                return false;
            }

            if (key.getAllKeys().size() != 3 || !key.contains("GLFWKey") || !key.contains("FirstItem") || !key.contains("SecondItem")) {
                return false;
            }

            Tag glfwKey = key.get("GLFWKey");
            // The GLFWKey text may be negative; both items go through simpleItem.
            if (glfwKey == null || !glfwKey.toString().matches("-?[0-9]+") || !simpleItem(key.get("FirstItem")) || !simpleItem(key.get("SecondItem"))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Accepts an empty compound as an unbound slot, or a compound with exactly an id and a count.
     * The count text must be 1 and the id must be a lowercase namespace:path name.
     */
    private static boolean simpleItem(Tag itemTag) {
        if (!(itemTag instanceof CompoundTag item)) {
            return false;
        }

        if (item.getAllKeys().isEmpty()) {
            return true;
        }

        if (item.getAllKeys().size() != 2 || !item.contains("id") || !item.contains("count")) {
            return false;
        }

        Tag countTag = item.get("count");
        return countTag != null && "1".equals(countTag.toString()) && item.getString("id").matches("[a-z0-9_.-]+:[a-z0-9_./-]+");
    }
}
