// Stand-in for Minecraft 1.14.4 (not served by any registry): only the members this project calls.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;
import java.util.stream.Collectors;

// The byte, int and long array tags (types 7, 11, 12), their values held as longs.
abstract class ArrayNBT implements INBT {
    private final byte id;
    /**
     * Minecraft keeps a byte[], int[] or long[] in each array tag class; this stub stores every
     * kind in one shared long array, widening bytes and ints.
     */
    final long[] values;

    ArrayNBT(int id, long[] values) {
        this.id = (byte) id;
        this.values = values;
    }

    static long[] read(byte id, DataInput in) throws IOException {
        long[] values = new long[in.readInt()];
        for (int i = 0; i < values.length; i++) {
            values[i] = id == 7 ? in.readByte() : id == 11 ? in.readInt() : in.readLong();
        }
        return values;
    }

    @Override
    public byte id() {
        return id;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeInt(values.length);
        for (long value : values) {
            if (id == 7) {
                out.writeByte((int) value);
            } else if (id == 11) {
                out.writeInt((int) value);
            } else {
                out.writeLong(value);
            }
        }
    }

    @Override
    public String func_150285_a_() {
        return toString();
    }

    @Override
    public String toString() {
        String suffix = id == 7 ? "b" : id == 11 ? "" : "L";
        return Arrays.stream(values).mapToObj(value -> value + suffix)
                .collect(Collectors.joining(",", id == 7 ? "[B;" : id == 11 ? "[I;" : "[L;", "]"));
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ArrayNBT tag && id == tag.id && Arrays.equals(values, tag.values);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(values);
    }
}
