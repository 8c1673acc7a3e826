// Stand-in for Minecraft 1.21.1 (not served by any registry): only the members this project calls.
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/** A compressed file is a gzip stream holding one named root compound. Both methods close the stream. */
public final class NbtIo {
    private NbtIo() {
    }

    /**
     * The accounter is ignored, so nothing limits size or nesting depth here, unlike Minecraft's
     * accounter, which still caps nesting depth.
     */
    public static CompoundTag readCompressed(InputStream input, NbtAccounter accounter) throws IOException {
        try (DataInputStream data = new DataInputStream(new BufferedInputStream(new GZIPInputStream(input)))) {
            if (data.readByte() != 10) throw new IOException("Root tag must be a named compound tag");
            data.readUTF();
            return (CompoundTag) read(10, data);
        }
    }

    public static void writeCompressed(CompoundTag tag, OutputStream output) throws IOException {
        try (DataOutputStream data = new DataOutputStream(new GZIPOutputStream(output))) {
            data.writeByte(10);
            data.writeUTF("");
            tag.write(data);
        }
    }

    private static Tag read(int type, DataInput input) throws IOException {
        switch (type) {
            case 1: return ByteTag.valueOf(input.readByte());
            case 2: return ShortTag.valueOf(input.readShort());
            case 3: return IntTag.valueOf(input.readInt());
            case 4: return LongTag.valueOf(input.readLong());
            case 5: return FloatTag.valueOf(input.readFloat());
            case 6: return DoubleTag.valueOf(input.readDouble());
            case 7:
                byte[] bytes = new byte[input.readInt()];
                input.readFully(bytes);
                return new ByteArrayTag(bytes);
            case 8: return StringTag.valueOf(input.readUTF());
            case 9:
                byte elementType = input.readByte();
                ListTag list = new ListTag();
                for (int i = input.readInt(); i > 0; i--) list.add(read(elementType, input));
                return list;
            case 10:
                CompoundTag compound = new CompoundTag();
                for (byte t = input.readByte(); t != 0; t = input.readByte()) compound.put(input.readUTF(), read(t, input));
                return compound;
            case 11:
                int[] ints = new int[input.readInt()];
                for (int i = 0; i < ints.length; i++) ints[i] = input.readInt();
                return new IntArrayTag(ints);
            case 12:
                long[] longs = new long[input.readInt()];
                for (int i = 0; i < longs.length; i++) longs[i] = input.readLong();
                return new LongArrayTag(longs);
            default: throw new IOException("Unknown tag type " + type);
        }
    }
}
