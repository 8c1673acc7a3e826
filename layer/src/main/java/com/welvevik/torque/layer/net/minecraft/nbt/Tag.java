/*
 * Root of the layer's NBT types; a plain wrapper exposes only asString.
 */
package com.welvevik.torque.layer.net.minecraft.nbt;

public interface Tag {
    String asString();
}
