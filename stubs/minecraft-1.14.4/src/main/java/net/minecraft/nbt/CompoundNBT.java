// Stand-in for Minecraft 1.14.4 (not served by any registry): only the members this project calls.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class CompoundNBT implements INBT {
    private final Map<String, INBT> tags = new LinkedHashMap<>();

    /**
     * Reads with no depth limit or size accounting, unlike Minecraft, whose reader throws once
     * nesting passes a depth of 512.
     */
    static CompoundNBT read(DataInput in) throws IOException {
        CompoundNBT compound = new CompoundNBT();
        for (byte type = in.readByte(); type != 0; type = in.readByte()) {
            compound.tags.put(in.readUTF(), INBT.read(type, in));
        }
        return compound;
    }

    @Override
    public byte id() {
        return 10;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, INBT> entry : tags.entrySet()) {
            out.writeByte(entry.getValue().id());
            out.writeUTF(entry.getKey());
            entry.getValue().write(out);
        }
        out.writeByte(0);
    }

    @Override
    public String func_150285_a_() {
        return toString();
    }

    public INBT func_74781_a(String key) {
        return tags.get(key);
    }

    public CompoundNBT func_74775_l(String key) {
        return tags.get(key) instanceof CompoundNBT tag ? tag : new CompoundNBT();
    }

    public ListNBT func_150295_c(String key, int type) {
        return tags.get(key) instanceof ListNBT tag && (tag.isEmpty() || tag.elementType() == type) ? tag : new ListNBT();
    }

    public int func_74762_e(String key) {
        return tags.get(key) instanceof NumberNBT tag ? tag.value.intValue() : 0;
    }

    public String func_74779_i(String key) {
        return tags.get(key) instanceof StringNBT tag ? tag.func_150285_a_() : "";
    }

    public int[] func_74759_k(String key) {
        return tags.get(key) instanceof IntArrayNBT tag ? Arrays.stream(tag.values).mapToInt(v -> (int) v).toArray() : new int[0];
    }

    public boolean func_74764_b(String key) {
        return tags.containsKey(key);
    }

    public int func_186856_d() {
        return tags.size();
    }

    public boolean isEmpty() {
        return tags.isEmpty();
    }

    public Set<String> func_150296_c() {
        return tags.keySet();
    }

    public INBT func_218657_a(String key, INBT value) {
        return tags.put(key, value);
    }

    public void func_74778_a(String key, String value) {
        tags.put(key, new StringNBT(value));
    }

    public void func_82580_o(String key) {
        tags.remove(key);
    }

    @Override
    public String toString() {
        return tags.entrySet().stream()
                .map(e -> (e.getKey().matches("[A-Za-z0-9._+-]+") ? e.getKey() : StringNBT.quote(e.getKey())) + ":" + e.getValue())
                .collect(Collectors.joining(",", "{", "}"));
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CompoundNBT tag && tags.equals(tag.tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }
}
