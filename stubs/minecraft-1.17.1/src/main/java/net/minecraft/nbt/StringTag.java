// Stand-in for Minecraft 1.17.1 (not served by any registry): only the members this project calls.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class StringTag extends Tag {
    private final String value;

    private StringTag(String value) {
        this.value = value;
    }

    public static StringTag m_129297_(String value) {
        return new StringTag(value);
    }

    static String quote(String s) {
        // Always wraps the text in double quotes, unlike Minecraft, which switches to single
        // quotes when a double quote comes first.
        return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    @Override
    byte id() {
        return 8;
    }

    @Override
    void write(DataOutput out) throws IOException {
        out.writeUTF(value);
    }

    @Override
    public String m_7916_() {
        return value;
    }

    @Override
    public String toString() {
        return quote(value);
    }
}
