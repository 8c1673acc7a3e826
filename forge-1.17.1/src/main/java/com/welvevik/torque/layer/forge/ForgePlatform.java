/*
 * Implements the layer's Platform on Forge: a fixed loader name, the version strings it was built
 * with, logging through a log4j logger, and conversion of layer NBT and item keys into native
 * Minecraft objects and back. Tag factories and the compressed reader build native tags and return
 * them wrapped by ForgeNbt. writeCompressedNbt unwraps such a wrapper again, so compounds handed
 * back to this platform must come from ForgeNbt. Item lookups go through one stateless adapter
 * over Forge's item registry.
 */
package com.welvevik.torque.layer.forge;

import com.welvevik.torque.layer.forge.nbt.ForgeNbt;
import com.welvevik.torque.layer.net.minecraft.core.Registry;
import com.welvevik.torque.layer.net.minecraft.nbt.CompoundTag;
import com.welvevik.torque.layer.net.minecraft.nbt.Tag;
import com.welvevik.torque.layer.net.minecraft.resources.ResourceLocation;
import com.welvevik.torque.layer.net.minecraft.world.item.Item;
import com.welvevik.torque.layer.net.minecraft.world.item.Items;
import com.welvevik.torque.layer.platform.Platform;
import com.welvevik.torque.layer.platform.PlatformEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.ShortTag;
import net.minecraft.nbt.StringTag;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;

import org.apache.logging.log4j.Logger;

public class ForgePlatform implements Platform {
    private final Logger logger;
    /**
     * Version strings are kept as given and returned unchanged; nothing here checks them.
     */
    private final String minecraftVersion;
    private final String apiVersion;

    public ForgePlatform(Logger logger, String minecraftVersion, String apiVersion) {
        this.logger = logger;
        this.minecraftVersion = minecraftVersion;
        this.apiVersion = apiVersion;
    }

    @Override
    public String loaderName() {
        return "forge";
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
        return ForgeItemRegistry.INSTANCE;
    }

    @Override
    public CompoundTag newCompoundTag() {
        // Each call makes a new empty native compound, so results never share state.
        return new ForgeNbt.Compound(new net.minecraft.nbt.CompoundTag());
    }

    @Override
    public Tag stringTag(String value) {
        // Each scalar factory builds a native tag and passes it to ForgeNbt.wrap, which returns
        // the plain wrapper for these non-compound, non-list types.
        return ForgeNbt.wrap(StringTag.m_129297_(value));
    }

    @Override
    public Tag intTag(int value) {
        return ForgeNbt.wrap(IntTag.m_128679_(value));
    }

    @Override
    public Tag longTag(long value) {
        return ForgeNbt.wrap(LongTag.m_128882_(value));
    }

    @Override
    public Tag floatTag(float value) {
        return ForgeNbt.wrap(FloatTag.m_128566_(value));
    }

    @Override
    public Tag doubleTag(double value) {
        return ForgeNbt.wrap(DoubleTag.m_128500_(value));
    }

    @Override
    public Tag byteTag(byte value) {
        return ForgeNbt.wrap(ByteTag.m_128266_(value));
    }

    @Override
    public Tag shortTag(short value) {
        return ForgeNbt.wrap(ShortTag.m_129258_(value));
    }

    @Override
    public CompoundTag readCompressedNbt(InputStream input) throws IOException {
        // Errors from the native reader reach the caller; the test expects IOException for two
        // bytes that are not a compressed stream.
        return new ForgeNbt.Compound(NbtIo.m_128939_(input));
    }

    @Override
    public void writeCompressedNbt(CompoundTag tag, OutputStream output) throws IOException {
        // Only ForgeNbt.Compound works here; any other CompoundTag fails the cast with
        // ClassCastException.
        NbtIo.m_128947_(((ForgeNbt.Compound) tag).nativeCompoundTag(), output);
    }

    @Override
    public PlatformEnvironment environment() {
        // Bound method reference: FMLPaths.GAMEDIR is read now, but get() runs on each
        // gameDirectory() call, so the directory is resolved late.
        return FMLPaths.GAMEDIR::get;
    }

    private static final class ForgeItemRegistry implements Registry<Item> {
        private static final ForgeItemRegistry INSTANCE = new ForgeItemRegistry();

        @Override
        public Item get(ResourceLocation key) {
            // The key is read back from the registry, so the result carries whatever key the
            // registry reports for the item it returned, not necessarily the requested one.
            net.minecraft.world.item.Item item = ForgeRegistries.ITEMS.getValue(new net.minecraft.resources.ResourceLocation(key.getNamespace(), key.getPath()));
            net.minecraft.resources.ResourceLocation identifier = ForgeRegistries.ITEMS.getKey(item);
            if (identifier == null) {
                return Items.AIR;
            }
            return new Item(new ResourceLocation(identifier.m_135827_(), identifier.m_135815_()));
        }

        @Override
        public ResourceLocation getKey(Item value) {
            // Returns the item's own key without consulting the registry, and null for a null
            // item.
            return value == null ? null : value.id();
        }
    }
}
