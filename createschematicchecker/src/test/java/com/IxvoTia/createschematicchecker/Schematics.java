package com.IxvoTia.createschematicchecker;

import com.welvevik.torque.layer.neoforge.Torqueapi;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.fml.ModContainer;

/** Builds schematic files for the tests, and starts the NeoForge layer as the loader does. */
public final class Schematics {
    private Schematics() {
    }

    public static void startLayer() {
        new Torqueapi(BusBuilder.builder().build(), new ModContainer("torqueapi"));
    }

    /** A compound from alternating keys and values; a String value becomes a string tag, an int an int tag. */
    public static CompoundTag compound(Object... entries) {
        CompoundTag tag = new CompoundTag();
        for (int i = 0; i < entries.length; i += 2) {
            Object value = entries[i + 1];
            tag.put((String) entries[i], value instanceof Tag nbt ? nbt
                    : value instanceof Integer number ? IntTag.valueOf(number) : StringTag.valueOf((String) value));
        }
        return tag;
    }

    public static ListTag list(Tag... tags) {
        ListTag list = new ListTag();
        for (Tag tag : tags) list.add(tag);
        return list;
    }

    public static CompoundTag block(int x, int state, CompoundTag nbt) {
        CompoundTag block = compound("pos", list(IntTag.valueOf(x), IntTag.valueOf(0), IntTag.valueOf(0)), "state", state);
        if (nbt != null) block.put("nbt", nbt);
        return block;
    }

    /** A gzip NBT structure file: palette block names, then the blocks. */
    public static byte[] schematic(String[] names, CompoundTag... blocks) {
        ListTag palette = new ListTag();
        for (String name : names) palette.add(compound("Name", name));
        return write(compound("palette", palette, "blocks", list(blocks)));
    }

    public static byte[] write(CompoundTag root) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            NbtIo.writeCompressed(root, out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
