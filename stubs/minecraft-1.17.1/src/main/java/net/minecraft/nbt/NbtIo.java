// Stand-in for Minecraft 1.17.1 (not served by any registry): only the members this project calls.
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class NbtIo {
    public static CompoundTag m_128939_(InputStream input) throws IOException {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new GZIPInputStream(input)))) {
            // Minecraft reads a whole non-compound root tag before it throws; this stub throws
            // straight after the type byte.
            if (in.readByte() != 10) {
                throw new IOException("Root tag must be a named compound tag");
            }
            in.readUTF();
            return CompoundTag.read(in);
        }
    }

    public static void m_128947_(CompoundTag tag, OutputStream output) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new GZIPOutputStream(output))) {
            out.writeByte(10);
            out.writeUTF("");
            tag.write(out);
        }
    }
}
