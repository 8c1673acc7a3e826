// Stand-in for Minecraft 1.17.1 (not served by any registry): only the members this project calls.
package net.minecraft.nbt;

public class LongTag extends NumericTag {
    private LongTag(long value) {
        super(4, value, "L");
    }

    public static LongTag m_128882_(long value) {
        return new LongTag(value);
    }
}
