/*
 * Immutable namespace and path pair used as a key in layer registries; two instances are equal
 * when both parts match, and toString joins them with a colon, as in minecraft:diamond.
 */
package com.welvevik.torque.layer.net.minecraft.resources;

import java.util.Objects;

public final class ResourceLocation {
    private final String namespace;
    private final String path;

    public ResourceLocation(String namespace, String path) {
        // Null parts throw NullPointerException naming the part, so equals and hashCode never meet
        // null.
        this.namespace = Objects.requireNonNull(namespace, "namespace");
        this.path = Objects.requireNonNull(path, "path");
    }

    public String getNamespace() {
        return namespace;
    }

    public String getPath() {
        return path;
    }

    @Override
    public boolean equals(Object object) {
        return object instanceof ResourceLocation other
            && namespace.equals(other.namespace) && path.equals(other.path);
    }

    @Override
    public int hashCode() {
        return Objects.hash(namespace, path);
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
