/*
 * Wraps native NBT tags in the layer's tag interfaces and unwraps them again. wrap picks Compound
 * for compound tags, List for list tags and Basic for anything else. unwrap accepts only objects
 * that implement Native, as all three wrappers do, and returns the exact native tag they hold. A
 * wrapper holds only a reference, so reads and writes go straight to the native tag, and a change
 * made through one wrapper shows in the native tree and in every other wrapper of it.
 */
package com.welvevik.torque.layer.neoforge.nbt;

import com.welvevik.torque.layer.net.minecraft.nbt.CompoundTag;
import com.welvevik.torque.layer.net.minecraft.nbt.ListTag;
import com.welvevik.torque.layer.net.minecraft.nbt.Tag;

import java.util.Iterator;
import java.util.Set;

public final class NeoForgeNbt {
    private NeoForgeNbt() {
    }

    public static Tag wrap(net.minecraft.nbt.Tag tag) {
        if (tag instanceof net.minecraft.nbt.CompoundTag compoundTag) {
            return new Compound(compoundTag);
        }
        if (tag instanceof net.minecraft.nbt.ListTag listTag) {
            return new List(listTag);
        }
        return new Basic(tag);
    }

    public static net.minecraft.nbt.Tag unwrap(Tag tag) {
        if (tag instanceof Native nativeTag) {
            return nativeTag.nativeTag();
        }
        // Any other Tag implementation fails here instead of being converted, so put, set and
        // remove(Tag) accept only Native values, such as those returned by wrap.
        throw new IllegalArgumentException("Unsupported Torque NBT tag implementation: " + tag.getClass().getName());
    }

    private static class Basic implements Tag, Native {
        private final net.minecraft.nbt.Tag tag;

        private Basic(net.minecraft.nbt.Tag tag) {
            this.tag = tag;
        }

        @Override
        public net.minecraft.nbt.Tag nativeTag() {
            return tag;
        }

        @Override
        public String asString() {
            return tag.getAsString();
        }

        @Override
        public String toString() {
            return tag.toString();
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            // Any Native with an equal native tag counts as equal, whatever its wrapper class;
            // hashCode uses the native hash to match.
            if (object instanceof Native nativeTag) {
                return tag.equals(nativeTag.nativeTag());
            }
            return false;
        }

        @Override
        public int hashCode() {
            return tag.hashCode();
        }
    }

    public static final class Compound extends Basic implements CompoundTag {
        /**
         * This is the same object as the superclass field, kept with its compound type so the
         * accessors need no cast.
         */
        private final net.minecraft.nbt.CompoundTag tag;

        public Compound(net.minecraft.nbt.CompoundTag tag) {
            super(tag);
            this.tag = tag;
        }

        public net.minecraft.nbt.CompoundTag nativeCompoundTag() {
            return tag;
        }

        @Override
        public Tag get(String key) {
            net.minecraft.nbt.Tag value = tag.get(key);
            // A missing key gives null here, while the typed getters below return whatever the
            // native tag gives for a missing key.
            return value == null ? null : wrap(value);
        }

        @Override
        public CompoundTag getCompound(String key) {
            // Each call makes a new wrapper. For a missing key, or a value of another type, the
            // native call gives a fresh empty compound, so writes to that compound never reach
            // this tag.
            return new Compound(tag.getCompound(key));
        }

        @Override
        public ListTag getList(String key, int type) {
            // If the stored list holds a different element type than the one asked for, or the key
            // is missing, the result is an empty list that is not attached to this tag.
            return new List(tag.getList(key, type));
        }

        @Override
        public int getInt(String key) {
            return tag.getInt(key);
        }

        @Override
        public String getString(String key) {
            return tag.getString(key);
        }

        @Override
        public int[] getIntArray(String key) {
            return tag.getIntArray(key);
        }

        @Override
        public boolean contains(String key) {
            return tag.contains(key);
        }

        @Override
        public int size() {
            return tag.size();
        }

        @Override
        public boolean isEmpty() {
            return tag.isEmpty();
        }

        @Override
        public Set<String> getAllKeys() {
            return tag.getAllKeys();
        }

        @Override
        public void put(String key, Tag value) {
            tag.put(key, unwrap(value));
        }

        @Override
        public void putString(String key, String value) {
            tag.putString(key, value);
        }

        @Override
        public void remove(String key) {
            tag.remove(key);
        }
    }

    public static final class List extends Basic implements ListTag {
        private final net.minecraft.nbt.ListTag tag;

        public List(net.minecraft.nbt.ListTag tag) {
            super(tag);
            this.tag = tag;
        }

        @Override
        public int size() {
            return tag.size();
        }

        @Override
        public Tag get(int index) {
            // Elements are wrapped on each access, so two calls give distinct wrappers that are
            // still equal.
            return wrap(tag.get(index));
        }

        @Override
        public CompoundTag getCompound(int index) {
            return new Compound(tag.getCompound(index));
        }

        @Override
        public Tag set(int index, Tag value) {
            // Returns the replaced element, wrapped; unwrap throws before anything changes if the
            // value is not Native.
            return wrap(tag.set(index, unwrap(value)));
        }

        @Override
        public Tag remove(int index) {
            return wrap(tag.remove(index));
        }

        @Override
        public boolean remove(Tag value) {
            // Matches by native equality, so an equal tag held by another wrapper also removes.
            return tag.remove(unwrap(value));
        }

        @Override
        public Iterator<Tag> iterator() {
            return tag.stream().map(NeoForgeNbt::wrap).iterator();
        }
    }

    /**
     * unwrap reaches the native tag through this interface, so any Tag implementation outside this
     * class must implement it to be accepted by put and set.
     */
    public interface Native {
        net.minecraft.nbt.Tag nativeTag();
    }
}
