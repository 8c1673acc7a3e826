// Stand-in for Minecraft 1.21.1 (not served by any registry): only the members this project calls.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public abstract class NumericTag implements Tag {
    private final Number value;
    private final byte id;
    private final String suffix;

    NumericTag(Number value, int id, String suffix) {
        this.value = value;
        this.id = (byte) id;
        this.suffix = suffix;
    }

    public int getAsInt() {
        return value.intValue();
    }

    @Override
    public byte getId() {
        return id;
    }

    @Override
    public void write(DataOutput output) throws IOException {
        switch (id) {
            case 1 -> output.writeByte(value.intValue());
            case 2 -> output.writeShort(value.intValue());
            case 3 -> output.writeInt(value.intValue());
            case 4 -> output.writeLong(value.longValue());
            case 5 -> output.writeFloat(value.floatValue());
            default -> output.writeDouble(value.doubleValue());
        }
    }

    @Override
    public String getAsString() {
        // Gives the bare number, such as 5 for a byte, unlike Minecraft's getAsString, which keeps
        // the type suffix, as in 5b.
        return value.toString();
    }

    @Override
    public String toString() {
        return value + suffix;
    }

    @Override
    public boolean equals(Object object) {
        return object instanceof NumericTag other && id == other.id && value.equals(other.value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }
}
