/*
 * Converts identifiers between the layer's ResourceLocation and Minecraft's by copying the two
 * components into a new object on each call; toMinecraft passes namespace then path.
 */
package com.welvevik.torque.layer.forge.adapter;

import com.welvevik.torque.layer.net.minecraft.resources.ResourceLocation;

final class ResourceLocationAdapter {
    private ResourceLocationAdapter() {
    }

    static ResourceLocation fromMinecraft(net.minecraft.util.ResourceLocation id) {
        return new ResourceLocation(id.func_110624_b(), id.func_110623_a());
    }

    static net.minecraft.util.ResourceLocation toMinecraft(ResourceLocation id) {
        return new net.minecraft.util.ResourceLocation(id.getNamespace(), id.getPath());
    }
}
