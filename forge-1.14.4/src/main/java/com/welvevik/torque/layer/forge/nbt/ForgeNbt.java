/*
 * Wraps 1.14.4 native NBT tags in the layer's Tag, CompoundTag and ListTag interfaces, and gets
 * the native tag back out. wrap picks a wrapper by the runtime type of the native tag. unwrap
 * accepts any wrapper that exposes its tag through Native, so tags go into compounds and lists as
 * native objects. Wrappers hold only a reference to the native tag, so reads and writes through
 * them act on the native tree, and every value handed out gets a new wrapper. Equality and hash
 * codes come from the native tag.
 */
package com.welvevik.torque.layer.forge.nbt;

import com.welvevik.torque.layer.net.minecraft.nbt.CompoundTag;
import com.welvevik.torque.layer.net.minecraft.nbt.ListTag;
import com.welvevik.torque.layer.net.minecraft.nbt.Tag;

import java.util.Iterator;
import java.util.Set;

import net.minecraft.nbt.CompoundNBT;
import net.minecraft.nbt.INBT;
import net.minecraft.nbt.ListNBT;

public final class ForgeNbt {
    private ForgeNbt() {
    }

    public static Tag wrap(INBT tag) {
        // Compound and list are checked before the Basic fallback; every other native type, such
        // as an int or string tag, becomes a Basic.
        if (tag instanceof CompoundNBT compoundTag) {
            return new Compound(compoundTag);
        }
        if (tag instanceof ListNBT listTag) {
            return new List(listTag);
        }
        return new Basic(tag);
    }

    public static INBT unwrap(Tag tag) {
        // Rejects any Tag that does not implement Native, naming its class in the message.
        if (tag instanceof Native nativeTag) {
            return nativeTag.nativeTag();
        }
        throw new IllegalArgumentException("Unsupported Torque NBT tag implementation: " + tag.getClass().getName());
    }

    /**
     * Base for all three wrappers: it stores the native tag as INBT, and the subclasses keep a
     * second, typed field for the same reference.
     */
    private static class Basic implements Tag, Native {
        private final INBT tag;

        private Basic(INBT tag) {
            this.tag = tag;
        }

        @Override
        public INBT nativeTag() {
            return tag;
        }

        @Override
        public String asString() {
            return tag.func_150285_a_();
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
            // Compares the native tags whatever the wrapper class, so an int tag and a byte tag of
            // the same value are not equal, as the layer test checks.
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
        private final CompoundNBT tag;

        public Compound(CompoundNBT tag) {
            super(tag);
            this.tag = tag;
        }

        public CompoundNBT nativeCompoundTag() {
            return tag;
        }

        @Override
        public Tag get(String key) {
            INBT value = tag.func_74781_a(key);
            // Gives null for a missing key, unlike getCompound, which the layer test shows returns
            // an empty compound.
            return value == null ? null : wrap(value);
        }

        @Override
        public CompoundTag getCompound(String key) {
            return new Compound(tag.func_74775_l(key));
        }

        @Override
        public ListTag getList(String key, int type) {
            // Passes the element type to the native lookup; the layer test shows that a list of
            // compounds read with type 8 comes back empty instead of failing.
            return new List(tag.func_150295_c(key, type));
        }

        @Override
        public int getInt(String key) {
            return tag.func_74762_e(key);
        }

        @Override
        public String getString(String key) {
            return tag.func_74779_i(key);
        }

        @Override
        public int[] getIntArray(String key) {
            return tag.func_74759_k(key);
        }

        @Override
        public boolean contains(String key) {
            return tag.func_74764_b(key);
        }

        @Override
        public int size() {
            return tag.func_186856_d();
        }

        @Override
        public boolean isEmpty() {
            return tag.isEmpty();
        }

        @Override
        public Set<String> getAllKeys() {
            return tag.func_150296_c();
        }

        @Override
        public void put(String key, Tag value) {
            // The value must be a Native wrapper, or unwrap throws before anything is stored.
            tag.func_218657_a(key, unwrap(value));
        }

        @Override
        public void putString(String key, String value) {
            tag.func_74778_a(key, value);
        }

        @Override
        public void remove(String key) {
            tag.func_82580_o(key);
        }
    }

    public static final class List extends Basic implements ListTag {
        private final ListNBT tag;

        public List(ListNBT tag) {
            super(tag);
            this.tag = tag;
        }

        @Override
        public int size() {
            return tag.size();
        }

        @Override
        public Tag get(int index) {
            return wrap(tag.get(index));
        }

        @Override
        public CompoundTag getCompound(int index) {
            // Wraps the native element anew on each call, since wrappers are not cached.
            return new Compound(tag.func_150305_b(index));
        }

        @Override
        public Tag set(int index, Tag value) {
            // Returns the replaced element, wrapped.
            return wrap(tag.set(index, unwrap(value)));
        }

        @Override
        public Tag remove(int index) {
            return wrap(tag.remove(index));
        }

        @Override
        public boolean remove(Tag value) {
            // Removes by native equality, which matches the wrappers' equals.
            return tag.remove(unwrap(value));
        }

        @Override
        public Iterator<Tag> iterator() {
            // Wraps each element only as the iterator reaches it.
            return tag.stream().map(ForgeNbt::wrap).iterator();
        }
    }

    /**
     * Lets unwrap reach the native tag of any wrapper without knowing its class.
     */
    public interface Native {
        INBT nativeTag();
    }
}
