// Stand-in for Minecraft 1.21.1 (not served by any registry): only the members this project calls.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;
import java.util.stream.Collectors;

public class IntArrayTag implements Tag {
    private final int[] data;

    public IntArrayTag(int[] data) {
        this.data = data;
    }

    public int[] getAsIntArray() {
        return data;
    }

    @Override
    public byte getId() {
        return 11;
    }

    @Override
    public void write(DataOutput output) throws IOException {
        output.writeInt(data.length);
        for (int value : data) output.writeInt(value);
    }

    @Override
    public String toString() {
        return Arrays.stream(data).mapToObj(String::valueOf).collect(Collectors.joining(",", "[I;", "]"));
    }

    @Override
    public boolean equals(Object object) {
        return object instanceof IntArrayTag other && Arrays.equals(data, other.data);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(data);
    }
}
