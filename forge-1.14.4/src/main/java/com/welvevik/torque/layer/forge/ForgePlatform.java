/*
 * Implements the layer's Platform on Forge 1.14.4 by handing each call to native classes. Log
 * messages go to the log4j logger given at construction. The tag factories wrap new native tags
 * through ForgeNbt, and compressed NBT is read and written with CompressedStreamTools. Item
 * lookups use one shared registry view over ForgeRegistries.ITEMS that turns native items into the
 * layer's Item values. The versions are set at construction and only returned after that.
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

import net.minecraft.nbt.ByteNBT;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.nbt.DoubleNBT;
import net.minecraft.nbt.FloatNBT;
import net.minecraft.nbt.IntNBT;
import net.minecraft.nbt.LongNBT;
import net.minecraft.nbt.ShortNBT;
import net.minecraft.nbt.StringNBT;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;

import org.apache.logging.log4j.Logger;

public class ForgePlatform implements Platform {
    private final Logger logger;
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
        // Puts a fresh empty native compound behind the wrapper; writes through the wrapper change
        // that native tag.
        return new ForgeNbt.Compound(new CompoundNBT());
    }

    @Override
    public Tag stringTag(String value) {
        // Every factory goes through ForgeNbt.wrap, so put on a compound or set on a list can
        // unwrap the result again.
        return ForgeNbt.wrap(new StringNBT(value));
    }

    @Override
    public Tag intTag(int value) {
        return ForgeNbt.wrap(new IntNBT(value));
    }

    @Override
    public Tag longTag(long value) {
        return ForgeNbt.wrap(new LongNBT(value));
    }

    @Override
    public Tag floatTag(float value) {
        return ForgeNbt.wrap(new FloatNBT(value));
    }

    @Override
    public Tag doubleTag(double value) {
        return ForgeNbt.wrap(new DoubleNBT(value));
    }

    @Override
    public Tag byteTag(byte value) {
        return ForgeNbt.wrap(new ByteNBT(value));
    }

    @Override
    public Tag shortTag(short value) {
        return ForgeNbt.wrap(new ShortNBT(value));
    }

    @Override
    public CompoundTag readCompressedNbt(InputStream input) throws IOException {
        // Wraps the native compound that was read directly, so the returned CompoundTag is a view
        // over it.
        return new ForgeNbt.Compound(CompressedStreamTools.func_74796_a(input));
    }

    @Override
    public void writeCompressedNbt(CompoundTag tag, OutputStream output) throws IOException {
        // Accepts only a ForgeNbt.Compound; a CompoundTag from another implementation fails here
        // with ClassCastException.
        CompressedStreamTools.func_74799_a(((ForgeNbt.Compound) tag).nativeCompoundTag(), output);
    }

    @Override
    public PlatformEnvironment environment() {
        // FMLPaths.GAMEDIR is bound here, but its get() runs each time the environment is asked
        // for the game directory.
        return FMLPaths.GAMEDIR::get;
    }

    /**
     * Holds no state, so one shared instance serves every itemRegistry() call.
     */
    private static final class ForgeItemRegistry implements Registry<Item> {
        private static final ForgeItemRegistry INSTANCE = new ForgeItemRegistry();

        @Override
        public Item get(ResourceLocation id) {
            // Rebuilds the layer id as a native ResourceLocation from its namespace and path.
            net.minecraft.item.Item item = ForgeRegistries.ITEMS.getValue(new net.minecraft.util.ResourceLocation(id.getNamespace(), id.getPath()));
            net.minecraft.util.ResourceLocation key = ForgeRegistries.ITEMS.getKey(item);
            // A null key means the native lookup gave no registered item, and that case returns
            // air; the layer test gets air for an id the game does not register.
            if (key == null) {
                return Items.AIR;
            }
            // Builds the result from the registry's own key, so for a known id such as
            // minecraft:stone, getKey(get(id)) gives back the same id.
            return new Item(new ResourceLocation(key.func_110624_b(), key.func_110623_a()));
        }

        @Override
        public ResourceLocation getKey(Item value) {
            // Returns the id the Item already holds, without asking Forge; a null Item gives null.
            return value == null ? null : value.id();
        }
    }
}
