// Stand-in for Minecraft 1.17.1 (not served by any registry): only the members this project calls.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Minecraft's numeric tags compare by value; lacking equals, this stub compares them by identity.
 */
public abstract class NumericTag extends Tag {
    private final byte id;
    final Number value;
    private final String suffix;

    NumericTag(int id, Number value, String suffix) {
        this.id = (byte) id;
        this.value = value;
        this.suffix = suffix;
    }

    @Override
    byte id() {
        return id;
    }

    @Override
    void write(DataOutput out) throws IOException {
        switch (id) {
            case 1 -> out.writeByte(value.byteValue());
            case 2 -> out.writeShort(value.shortValue());
            case 3 -> out.writeInt(value.intValue());
            case 4 -> out.writeLong(value.longValue());
            case 5 -> out.writeFloat(value.floatValue());
            default -> out.writeDouble(value.doubleValue());
        }
    }

    @Override
    public String m_7916_() {
        return value.toString();
    }

    @Override
    public String toString() {
        return value + suffix;
    }
}
