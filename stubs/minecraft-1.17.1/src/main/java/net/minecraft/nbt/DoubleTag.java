// Stand-in for Minecraft 1.17.1 (not served by any registry): only the members this project calls.
package net.minecraft.nbt;

public class DoubleTag extends NumericTag {
    private DoubleTag(double value) {
        super(6, value, "d");
    }

    public static DoubleTag m_128500_(double value) {
        return new DoubleTag(value);
    }
}
