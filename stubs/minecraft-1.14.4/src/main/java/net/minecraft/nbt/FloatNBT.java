// Stand-in for Minecraft 1.14.4 (not served by any registry): only the members this project calls.
package net.minecraft.nbt;

public class FloatNBT extends NumberNBT {
    public FloatNBT(float value) {
        super(5, value, "f");
    }
}
