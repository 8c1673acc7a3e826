// Stand-in for Minecraft 1.17.1 (not served by any registry): only the members this project calls.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class ListTag extends Tag {
    private final List<Tag> tags = new ArrayList<>();
    byte type;

    static ListTag read(DataInput in) throws IOException {
        ListTag list = new ListTag();
        list.type = in.readByte();
        for (int n = in.readInt(); n > 0; n--) {
            list.tags.add(Tag.read(list.type, in));
        }
        return list;
    }

    @Override
    byte id() {
        return 9;
    }

    @Override
    void write(DataOutput out) throws IOException {
        out.writeByte(type);
        out.writeInt(tags.size());
        for (Tag tag : tags) {
            tag.write(out);
        }
    }

    public int size() {
        return tags.size();
    }

    public Tag get(int index) {
        return tags.get(index);
    }

    public CompoundTag m_128728_(int index) {
        return tags.get(index) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    /**
     * Unlike Minecraft, set here takes a tag of another type instead of throwing
     * UnsupportedOperationException, and the removals never reset type to 0 when the list empties.
     */
    public Tag set(int index, Tag tag) {
        return tags.set(index, tag);
    }

    public Tag remove(int index) {
        return tags.remove(index);
    }

    public boolean remove(Tag tag) {
        return tags.remove(tag);
    }

    public Stream<Tag> stream() {
        return tags.stream();
    }

    @Override
    public String toString() {
        return tags.stream().map(Tag::toString).collect(Collectors.joining(",", "[", "]"));
    }
}
