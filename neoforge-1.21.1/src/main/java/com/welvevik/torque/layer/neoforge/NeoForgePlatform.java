/*
 * Implements the layer's Platform on NeoForge: a fixed loader name, stored version strings, and
 * logging through an SLF4J logger. It also converts layer NBT and item keys to native Minecraft
 * objects, using NeoForgeNbt and the built-in item registry. It hands out sync channels, caching
 * one per key in a concurrent map and giving each the mod event bus it was constructed with. Tags
 * passed back in, as to writeCompressedNbt, must be NeoForgeNbt compounds.
 */
package com.welvevik.torque.layer.neoforge;

import com.welvevik.torque.layer.neoforge.nbt.NeoForgeNbt;
import com.welvevik.torque.layer.net.minecraft.core.Registry;
import com.welvevik.torque.layer.net.minecraft.nbt.CompoundTag;
import com.welvevik.torque.layer.net.minecraft.nbt.Tag;
import com.welvevik.torque.layer.net.minecraft.resources.ResourceLocation;
import com.welvevik.torque.layer.net.minecraft.world.item.Item;
import com.welvevik.torque.layer.net.minecraft.world.item.Items;
import com.welvevik.torque.layer.platform.Platform;
import com.welvevik.torque.layer.platform.PlatformEnvironment;
import com.welvevik.torque.layer.platform.network.sync.SyncChannel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.ShortTag;
import net.minecraft.nbt.StringTag;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.loading.FMLPaths;

import org.slf4j.Logger;

public class NeoForgePlatform implements Platform {
    private final Logger logger;
    private final String minecraftVersion;
    private final String apiVersion;
    /**
     * Handed to every channel this platform creates.
     */
    private final IEventBus modEventBus;
    /**
     * Concurrent map so channels can be requested from several threads; entries are never removed,
     * so a channel lives as long as the platform.
     */
    private final Map<String, SyncChannel> syncChannels = new ConcurrentHashMap<>();

    public NeoForgePlatform(Logger logger, String minecraftVersion, String apiVersion, IEventBus modEventBus) {
        this.logger = logger;
        this.minecraftVersion = minecraftVersion;
        this.apiVersion = apiVersion;
        this.modEventBus = modEventBus;
    }

    @Override
    public String loaderName() {
        return "neoforge";
    }

    @Override
    public String minecraftVersion() {
        return minecraftVersion;
    }

    @Override
    public String apiVersion() {
        return apiVersion;
    }

    @Override
    public void info(String message) {
        logger.info(message);
    }

    @Override
    public void warn(String message) {
        logger.warn(message);
    }

    @Override
    public void error(String message) {
        logger.error(message);
    }

    @Override
    public Registry<Item> itemRegistry() {
        return NeoForgeItemRegistry.INSTANCE;
    }

    @Override
    public CompoundTag newCompoundTag() {
        // Each call makes a new empty native compound.
        return new NeoForgeNbt.Compound(new net.minecraft.nbt.CompoundTag());
    }

    @Override
    public Tag stringTag(String value) {
        // Each scalar factory builds the native tag and lets NeoForgeNbt.wrap pick the wrapper.
        return NeoForgeNbt.wrap(StringTag.valueOf(value));
    }

    @Override
    public Tag intTag(int value) {
        return NeoForgeNbt.wrap(IntTag.valueOf(value));
    }

    @Override
    public Tag longTag(long value) {
        return NeoForgeNbt.wrap(LongTag.valueOf(value));
    }

    @Override
    public Tag floatTag(float value) {
        return NeoForgeNbt.wrap(FloatTag.valueOf(value));
    }

    @Override
    public Tag doubleTag(double value) {
        return NeoForgeNbt.wrap(DoubleTag.valueOf(value));
    }

    @Override
    public Tag byteTag(byte value) {
        return NeoForgeNbt.wrap(ByteTag.valueOf(value));
    }

    @Override
    public Tag shortTag(short value) {
        return NeoForgeNbt.wrap(ShortTag.valueOf(value));
    }

    @Override
    public CompoundTag readCompressedNbt(InputStream input) throws IOException {
        // The accounter sets no byte budget for the read, so input size is not bounded here.
        return new NeoForgeNbt.Compound(NbtIo.readCompressed(input, NbtAccounter.unlimitedHeap()));
    }

    @Override
    public void writeCompressedNbt(CompoundTag tag, OutputStream output) throws IOException {
        // Only NeoForgeNbt.Compound works here; any other CompoundTag fails the cast with
        // ClassCastException.
        NbtIo.writeCompressed(((NeoForgeNbt.Compound) tag).nativeCompoundTag(), output);
    }

    @Override
    public PlatformEnvironment environment() {
        // Bound method reference: FMLPaths.GAMEDIR is read now, but get() runs on each
        // gameDirectory() call.
        return FMLPaths.GAMEDIR::get;
    }

    /**
     * One channel per normalized key; a new channel registers its payload on the mod bus, so open
     * it before RegisterPayloadHandlersEvent is posted.
     */
    @Override
    public SyncChannel syncChannel(String modId, String name, String protocolVersion) {
        // computeIfAbsent creates at most one channel per key even under concurrent calls, and
        // later calls with the same key get that channel back, built from the first call's
        // arguments.
        return syncChannels.computeIfAbsent(NeoForgeSyncChannel.cacheKey(modId, name, protocolVersion),
            key -> new NeoForgeSyncChannel(modEventBus, modId, name, protocolVersion));
    }

    private static final class NeoForgeItemRegistry implements Registry<Item> {
        private static final NeoForgeItemRegistry INSTANCE = new NeoForgeItemRegistry();

        @Override
        public Item get(ResourceLocation key) {
            // The layer key accepts any non-null strings, but the native one checks its
            // characters, so a malformed key can throw here.
            net.minecraft.world.item.Item item = BuiltInRegistries.ITEM.get(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(key.getNamespace(), key.getPath()));
            // The key is read back from the registry, so the result carries whatever key the
            // registry reports for the item it returned, not necessarily the requested one.
            net.minecraft.resources.ResourceLocation identifier = BuiltInRegistries.ITEM.getKey(item);
            if (identifier == null) {
                return Items.AIR;
            }
            return new Item(new ResourceLocation(identifier.getNamespace(), identifier.getPath()));
        }

        @Override
        public ResourceLocation getKey(Item value) {
            // Returns the item's own key without consulting the registry, and null for a null
            // item.
            return value == null ? null : value.id();
        }
    }
}
