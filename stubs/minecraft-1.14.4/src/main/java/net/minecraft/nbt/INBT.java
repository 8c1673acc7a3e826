// Stand-in for Minecraft 1.14.4 (not served by any registry): only the members this project calls.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public interface INBT {
    // The tag's type byte.
    byte id();

    // Writes the payload (without type and name).
    void write(DataOutput out) throws IOException;

    // The string form: a string tag's raw text, a number's plain text, else the text form.
    String func_150285_a_();

    static INBT read(byte id, DataInput in) throws IOException {
        return switch (id) {
            case 1 -> new ByteNBT(in.readByte());
            case 2 -> new ShortNBT(in.readShort());
            case 3 -> new IntNBT(in.readInt());
            case 4 -> new LongNBT(in.readLong());
            case 5 -> new FloatNBT(in.readFloat());
            case 6 -> new DoubleNBT(in.readDouble());
            case 7 -> new ByteArrayNBT(ArrayNBT.read(id, in));
            case 8 -> new StringNBT(in.readUTF());
            case 9 -> ListNBT.read(in);
            case 10 -> CompoundNBT.read(in);
            case 11 -> new IntArrayNBT(ArrayNBT.read(id, in));
            case 12 -> new LongArrayNBT(ArrayNBT.read(id, in));
            default -> throw new IOException("Unknown NBT tag type " + id);
        };
    }
}
