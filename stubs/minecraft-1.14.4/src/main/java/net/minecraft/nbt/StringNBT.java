// Stand-in for Minecraft 1.14.4 (not served by any registry): only the members this project calls.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class StringNBT implements INBT {
    private final String value;

    /**
     * A null value is stored here without complaint, unlike Minecraft, whose constructor rejects
     * null at once.
     */
    public StringNBT(String value) {
        this.value = value;
    }

    static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    @Override
    public byte id() {
        return 8;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeUTF(value);
    }

    @Override
    public String func_150285_a_() {
        return value;
    }

    @Override
    public String toString() {
        return quote(value);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof StringNBT tag && value.equals(tag.value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }
}
