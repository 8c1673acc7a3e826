// Stand-in for Minecraft 1.17.1 (not served by any registry): only the members this project calls.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class CompoundTag extends Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    /**
     * Reads with no depth limit or size accounting, unlike Minecraft, whose reader throws once
     * nesting passes a depth of 512.
     */
    static CompoundTag read(DataInput in) throws IOException {
        CompoundTag tag = new CompoundTag();
        for (byte id = in.readByte(); id != 0; id = in.readByte()) {
            tag.tags.put(in.readUTF(), Tag.read(id, in));
        }
        return tag;
    }

    @Override
    byte id() {
        return 10;
    }

    @Override
    void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> entry : tags.entrySet()) {
            out.writeByte(entry.getValue().id());
            out.writeUTF(entry.getKey());
            entry.getValue().write(out);
        }
        out.writeByte(0);
    }

    public Tag m_128423_(String key) {
        return tags.get(key);
    }

    public CompoundTag m_128469_(String key) {
        return tags.get(key) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    public ListTag m_128437_(String key, int type) {
        return tags.get(key) instanceof ListTag list && (list.size() == 0 || list.type == type) ? list : new ListTag();
    }

    public int m_128451_(String key) {
        return tags.get(key) instanceof NumericTag tag ? tag.value.intValue() : 0;
    }

    public String m_128461_(String key) {
        return tags.get(key) instanceof StringTag tag ? tag.m_7916_() : "";
    }

    public int[] m_128465_(String key) {
        return tags.get(key) instanceof ArrayTag tag && tag.id() == 11 ? tag.ints() : new int[0];
    }

    public boolean m_128441_(String key) {
        return tags.containsKey(key);
    }

    public int m_128440_() {
        return tags.size();
    }

    public boolean m_128456_() {
        return tags.isEmpty();
    }

    public Set<String> m_128431_() {
        return tags.keySet();
    }

    public Tag m_128365_(String key, Tag value) {
        return tags.put(key, value);
    }

    public void m_128359_(String key, String value) {
        tags.put(key, StringTag.m_129297_(value));
    }

    public void m_128473_(String key) {
        tags.remove(key);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag other && tags.equals(other.tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        return tags.entrySet().stream()
            .map(e -> (e.getKey().matches("[A-Za-z0-9._+-]+") ? e.getKey() : StringTag.quote(e.getKey())) + ":" + e.getValue())
            .collect(Collectors.joining(",", "{", "}"));
    }
}
