// Stand-in for Minecraft 1.17.1 (not served by any registry): only the members this project calls.
// One class for the byte (7), int (11) and long (12) array tags, which nothing calls by name.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;
import java.util.stream.Collectors;

/**
 * Has no equals or hashCode, so two tags with the same values compare unequal, also inside
 * compounds; Minecraft's array tags compare their contents.
 */
final class ArrayTag extends Tag {
    private final byte id;
    private final long[] values;

    private ArrayTag(byte id, long[] values) {
        this.id = id;
        this.values = values;
    }

    static ArrayTag read(byte id, DataInput in) throws IOException {
        long[] values = new long[in.readInt()];
        for (int i = 0; i < values.length; i++) {
            values[i] = id == 7 ? in.readByte() : id == 11 ? in.readInt() : in.readLong();
        }
        return new ArrayTag(id, values);
    }

    int[] ints() {
        return Arrays.stream(values).mapToInt(v -> (int) v).toArray();
    }

    @Override
    byte id() {
        return id;
    }

    @Override
    void write(DataOutput out) throws IOException {
        out.writeInt(values.length);
        for (long v : values) {
            if (id == 7) {
                out.writeByte((int) v);
            } else if (id == 11) {
                out.writeInt((int) v);
            } else {
                out.writeLong(v);
            }
        }
    }

    @Override
    public String toString() {
        String suffix = id == 7 ? "b" : id == 11 ? "" : "L";
        return Arrays.stream(values).mapToObj(v -> v + suffix)
            .collect(Collectors.joining(",", id == 7 ? "[B;" : id == 11 ? "[I;" : "[L;", "]"));
    }
}
