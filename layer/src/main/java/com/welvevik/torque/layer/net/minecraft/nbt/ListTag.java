/*
 * Indexed, iterable NBT list; set and remove(int) return the element they replaced or removed.
 */
package com.welvevik.torque.layer.net.minecraft.nbt;

public interface ListTag extends Tag, Iterable<Tag> {
    int size();

    Tag get(int index);

    CompoundTag getCompound(int index);

    Tag set(int index, Tag value);

    Tag remove(int index);

    boolean remove(Tag value);
}
