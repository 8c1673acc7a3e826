// Stand-in for Minecraft 1.14.4 (not served by any registry): only the members this project calls.
package net.minecraft.nbt;

public class ShortNBT extends NumberNBT {
    public ShortNBT(short value) {
        super(2, value, "s");
    }
}
