/*
 * Item identified only by its key: equality, hash and text all come from that key, so new
 * Item(minecraft:air) equals Items.AIR.
 */
package com.welvevik.torque.layer.net.minecraft.world.item;

import com.welvevik.torque.layer.net.minecraft.resources.ResourceLocation;

import java.util.Objects;

public final class Item {
    private final ResourceLocation id;

    public Item(ResourceLocation id) {
        // A null key throws NullPointerException at construction.
        this.id = Objects.requireNonNull(id, "id");
    }

    public ResourceLocation id() {
        return id;
    }

    @Override
    public boolean equals(Object object) {
        return object instanceof Item other && id.equals(other.id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
