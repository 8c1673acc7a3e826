/*
 * Maps keys to values, and values back to keys, for one registry.
 */
package com.welvevik.torque.layer.net.minecraft.core;

import com.welvevik.torque.layer.net.minecraft.resources.ResourceLocation;

public interface Registry<T> {
    T get(ResourceLocation key);

    ResourceLocation getKey(T value);
}
