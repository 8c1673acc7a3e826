// Stand-in for Minecraft 1.14.4 (not served by any registry): only the members this project calls.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class ListNBT extends AbstractList<INBT> implements INBT {
    private final List<INBT> tags = new ArrayList<>();

    static ListNBT read(DataInput in) throws IOException {
        ListNBT list = new ListNBT();
        byte type = in.readByte();
        for (int i = in.readInt(); i > 0; i--) {
            list.add(INBT.read(type, in));
        }
        return list;
    }

    // The type of the elements, 0 while the list is empty.
    byte elementType() {
        return tags.isEmpty() ? 0 : tags.get(0).id();
    }

    @Override
    public byte id() {
        return 9;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeByte(elementType());
        out.writeInt(tags.size());
        for (INBT tag : tags) {
            tag.write(out);
        }
    }

    @Override
    public String func_150285_a_() {
        return toString();
    }

    public CompoundNBT func_150305_b(int index) {
        return tags.get(index) instanceof CompoundNBT tag ? tag : new CompoundNBT();
    }

    @Override
    public INBT get(int index) {
        return tags.get(index);
    }

    @Override
    public int size() {
        return tags.size();
    }

    /**
     * set and add take a tag of any type here, unlike Minecraft, which throws
     * UnsupportedOperationException when the tag's type differs from the list's element type.
     */
    @Override
    public INBT set(int index, INBT tag) {
        return tags.set(index, tag);
    }

    @Override
    public void add(int index, INBT tag) {
        tags.add(index, tag);
    }

    @Override
    public INBT remove(int index) {
        return tags.remove(index);
    }

    @Override
    public String toString() {
        return tags.stream().map(String::valueOf).collect(Collectors.joining(",", "[", "]"));
    }
}
