// Stand-in for Minecraft 1.17.1 (not served by any registry): only the members this project calls.
package net.minecraft.nbt;

public class IntTag extends NumericTag {
    private IntTag(int value) {
        super(3, value, "");
    }

    public static IntTag m_128679_(int value) {
        return new IntTag(value);
    }
}
