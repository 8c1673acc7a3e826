// Stand-in for Minecraft 1.21.1 (not served by any registry): only the members this project calls.
package net.minecraft.nbt;

public class LongTag extends NumericTag {
    private LongTag(long value) {
        super(value, 4, "L");
    }

    public static LongTag valueOf(long value) {
        return new LongTag(value);
    }
}
