/*
 * Shared item constants; AIR, keyed minecraft:air, is what the registry adapters return when the
 * registry reports no key.
 */
package com.welvevik.torque.layer.net.minecraft.world.item;

import com.welvevik.torque.layer.net.minecraft.resources.ResourceLocation;

public final class Items {
    public static final Item AIR = new Item(new ResourceLocation("minecraft", "air"));

    private Items() {
    }
}
