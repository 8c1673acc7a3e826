// Stand-in for Minecraft 1.17.1 (not served by any registry): only the members this project calls.
package net.minecraft.nbt;

public class FloatTag extends NumericTag {
    private FloatTag(float value) {
        super(5, value, "f");
    }

    public static FloatTag m_128566_(float value) {
        return new FloatTag(value);
    }
}
