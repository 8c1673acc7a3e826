/*
 * Defines the loader-neutral set of services that each loader layer implements, so that shared
 * code never touches loader classes. It covers identity and version strings, logging, the item
 * registry, NBT tag creation, compressed NBT input and output, the environment, and an optional
 * sync channel.
 */
package com.welvevik.torque.layer.platform;

import com.welvevik.torque.layer.net.minecraft.core.Registry;
import com.welvevik.torque.layer.net.minecraft.nbt.CompoundTag;
import com.welvevik.torque.layer.net.minecraft.nbt.Tag;
import com.welvevik.torque.layer.net.minecraft.world.item.Item;
import com.welvevik.torque.layer.platform.network.sync.SyncChannel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface Platform {
    String loaderName();

    String minecraftVersion();

    String apiVersion();

    void info(String message);

    void warn(String message);

    void error(String message);

    Registry<Item> itemRegistry();

    CompoundTag newCompoundTag();

    Tag stringTag(String value);

    Tag intTag(int value);

    Tag longTag(long value);

    Tag floatTag(float value);

    Tag doubleTag(double value);

    Tag byteTag(byte value);

    Tag shortTag(short value);

    CompoundTag readCompressedNbt(InputStream input) throws IOException;

    void writeCompressedNbt(CompoundTag tag, OutputStream output) throws IOException;

    PlatformEnvironment environment();

    /**
     * By default this throws UnsupportedOperationException naming the loader, so a loader without
     * networking does not have to override it. Callers must be ready for that exception.
     */
    default SyncChannel syncChannel(String modId, String name, String protocolVersion) {
        throw new UnsupportedOperationException(loaderName() + " has no sync channels");
    }
}
