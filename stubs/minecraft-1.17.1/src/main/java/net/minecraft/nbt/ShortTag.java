// Stand-in for Minecraft 1.17.1 (not served by any registry): only the members this project calls.
package net.minecraft.nbt;

public class ShortTag extends NumericTag {
    private ShortTag(short value) {
        super(2, value, "s");
    }

    public static ShortTag m_129258_(short value) {
        return new ShortTag(value);
    }
}
