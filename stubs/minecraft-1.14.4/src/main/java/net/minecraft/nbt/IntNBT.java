// Stand-in for Minecraft 1.14.4 (not served by any registry): only the members this project calls.
package net.minecraft.nbt;

public class IntNBT extends NumberNBT {
    public IntNBT(int value) {
        super(3, value, "");
    }
}
