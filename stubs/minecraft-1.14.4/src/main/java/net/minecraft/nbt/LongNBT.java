// Stand-in for Minecraft 1.14.4 (not served by any registry): only the members this project calls.
package net.minecraft.nbt;

public class LongNBT extends NumberNBT {
    public LongNBT(long value) {
        super(4, value, "L");
    }
}
