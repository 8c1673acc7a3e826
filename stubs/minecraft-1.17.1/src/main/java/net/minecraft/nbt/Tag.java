// Stand-in for Minecraft 1.17.1 (not served by any registry): only the members this project calls.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public abstract class Tag {
    abstract byte id();

    abstract void write(DataOutput out) throws IOException;

    public String m_7916_() {
        return toString();
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hash go by class and text form, unlike Minecraft's tags, which compare
        // their stored values.
        return o != null && o.getClass() == getClass() && o.toString().equals(toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    static Tag read(byte id, DataInput in) throws IOException {
        return switch (id) {
            case 1 -> ByteTag.m_128266_(in.readByte());
            case 2 -> ShortTag.m_129258_(in.readShort());
            case 3 -> IntTag.m_128679_(in.readInt());
            case 4 -> LongTag.m_128882_(in.readLong());
            case 5 -> FloatTag.m_128566_(in.readFloat());
            case 6 -> DoubleTag.m_128500_(in.readDouble());
            case 7, 11, 12 -> ArrayTag.read(id, in);
            case 8 -> StringTag.m_129297_(in.readUTF());
            case 9 -> ListTag.read(in);
            case 10 -> CompoundTag.read(in);
            default -> throw new IOException("Unknown tag type " + id);
        };
    }
}
