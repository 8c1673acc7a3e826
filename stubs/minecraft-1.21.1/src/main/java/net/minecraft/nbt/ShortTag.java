// Stand-in for Minecraft 1.21.1 (not served by any registry): only the members this project calls.
package net.minecraft.nbt;

public class ShortTag extends NumericTag {
    private ShortTag(short value) {
        super(value, 2, "s");
    }

    public static ShortTag valueOf(short value) {
        return new ShortTag(value);
    }
}
