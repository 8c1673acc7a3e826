// Stand-in for Minecraft 1.21.1 (not served by any registry): only the members this project calls.
package net.minecraft.network;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/** Written bytes, read back in order; arrays and strings carry a 4-byte length. */
public class RegistryFriendlyByteBuf {
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();
    private int readerIndex;

    public RegistryFriendlyByteBuf writeByteArray(byte[] bytes) {
        written.writeBytes(ByteBuffer.allocate(4).putInt(bytes.length).array());
        written.writeBytes(bytes);
        return this;
    }

    public byte[] readByteArray() {
        ByteBuffer input = ByteBuffer.wrap(written.toByteArray(), readerIndex, written.size() - readerIndex);
        byte[] bytes = new byte[input.getInt()];
        input.get(bytes);
        readerIndex = input.position();
        return bytes;
    }

    public RegistryFriendlyByteBuf writeUtf(String text) {
        return writeByteArray(text.getBytes(StandardCharsets.UTF_8));
    }

    public String readUtf(int maxLength) {
        String text = new String(readByteArray(), StandardCharsets.UTF_8);
        if (text.length() > maxLength) throw new IllegalStateException("String longer than " + maxLength);
        return text;
    }
}
