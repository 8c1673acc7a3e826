/*
 * Keyed NBT compound independent of the loader; ForgeNbt.Compound forwards every method to a
 * native compound, so put, putString and remove change the tag it wraps.
 */
package com.welvevik.torque.layer.net.minecraft.nbt;

import java.util.Set;

public interface CompoundTag extends Tag {
    Tag get(String key);

    CompoundTag getCompound(String key);

    ListTag getList(String key, int type);

    int getInt(String key);

    String getString(String key);

    int[] getIntArray(String key);

    boolean contains(String key);

    int size();

    boolean isEmpty();

    Set<String> getAllKeys();

    void put(String key, Tag value);

    void putString(String key, String value);

    void remove(String key);
}
