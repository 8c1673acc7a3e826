// Stand-in for Minecraft 1.17.1 (not served by any registry): only the members this project calls.
package net.minecraft.nbt;

public class ByteTag extends NumericTag {
    private ByteTag(byte value) {
        super(1, value, "b");
    }

    public static ByteTag m_128266_(byte value) {
        return new ByteTag(value);
    }
}
