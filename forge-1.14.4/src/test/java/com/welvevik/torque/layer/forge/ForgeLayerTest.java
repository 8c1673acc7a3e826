/*
 * Checks the Forge 1.14.4 layer end to end after building the mod once. It covers NBT read from a
 * hand-made gzip stream, reads and edits through the wrappers, a write and a re-read, item
 * lookups, and a command tree run through ForgeCommandEvents. Every test reaches the layer through
 * TorqueLayer.platform(), so the mod must be built first. The command test checks that the
 * permission level gates the command. It also checks that the message reaching the player keeps
 * its text, colour and click target.
 */
package com.welvevik.torque.layer.forge;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.welvevik.torque.layer.TorqueLayer;
import com.welvevik.torque.layer.forge.command.ForgeCommandEvents;
import com.welvevik.torque.layer.net.minecraft.commands.CommandColor;
import com.welvevik.torque.layer.net.minecraft.core.Registry;
import com.welvevik.torque.layer.net.minecraft.nbt.CompoundTag;
import com.welvevik.torque.layer.net.minecraft.nbt.ListTag;
import com.welvevik.torque.layer.net.minecraft.nbt.Tag;
import com.welvevik.torque.layer.net.minecraft.resources.ResourceLocation;
import com.welvevik.torque.layer.net.minecraft.world.item.Item;
import com.welvevik.torque.layer.net.minecraft.world.item.Items;
import com.welvevik.torque.layer.platform.Platform;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;
import net.minecraft.command.CommandSource;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.util.text.Style;
import net.minecraft.util.text.TextFormatting;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ForgeLayerTest {
    @BeforeAll
    static void constructMod() {
        // Building the mod starts the layer that TorqueLayer.platform() returns in every test.
        new Torqueapi();
    }

    @Test
    void compressedNbtRoundTripsThroughTheWrappers() throws IOException {
        // The bytes below are a hand-built gzip NBT stream, and the string asserted after reading
        // spells out the tree they encode, so the two must change together.
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(new GZIPOutputStream(file))) {
            out.writeByte(10);
            out.writeUTF("");
            out.writeByte(11);
            out.writeUTF("size");
            out.writeInt(2);
            out.writeInt(4);
            out.writeInt(5);
            out.writeByte(9);
            out.writeUTF("blocks");
            out.writeByte(10);
            out.writeInt(2);
            out.writeByte(1);
            out.writeUTF("state");
            out.writeByte(7);
            out.writeByte(0);
            out.writeByte(8);
            out.writeUTF("id");
            // The quote inside this string value checks that it is escaped when the tree is
            // printed.
            out.writeUTF("a\"b");
            out.writeByte(0);
            out.writeByte(0);
        }
        Platform platform = TorqueLayer.platform();
        CompoundTag root = platform.readCompressedNbt(new ByteArrayInputStream(file.toByteArray()));
        // Key order follows the order written; the int array prints in the [I; form and the byte
        // prints as 7b.
        assertEquals("{size:[I;4,5],blocks:[{state:7b},{id:\"a\\\"b\"}]}", root.toString());
        assertArrayEquals(new int[] {4, 5}, root.getIntArray("size"));
        ListTag blocks = root.getList("blocks", 10);
        assertEquals(7, blocks.getCompound(0).getInt("state"));
        assertEquals("a\"b", blocks.getCompound(1).get("id").asString());
        // Asking for the list with a different element type gives an empty list, not an exception.
        assertEquals(0, root.getList("blocks", 8).size());
        // get gives null for a missing key, but getCompound gives an empty compound.
        assertNull(root.get("missing"));
        assertTrue(root.getCompound("missing").isEmpty());
        List<String> seen = new ArrayList<>();
        // Iteration gives wrapped elements in list order.
        for (Tag block : blocks) {
            seen.add(block.toString());
        }
        assertEquals(List.of("{state:7b}", "{id:\"a\\\"b\"}"), seen);

        CompoundTag marker = platform.newCompoundTag();
        marker.put("count", platform.intTag(2));
        root.put("torque", marker);
        // After size is removed and torque is added, the re-read compound must equal the edited
        // one and keep its keys in this order.
        root.remove("size");
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        platform.writeCompressedNbt(root, written);
        CompoundTag reread = platform.readCompressedNbt(new ByteArrayInputStream(written.toByteArray()));
        // Equality goes through the native tags, so this compares the whole trees.
        assertEquals(root, reread);
        assertEquals(List.of("blocks", "torque"), List.copyOf(reread.getAllKeys()));
        assertEquals(platform.intTag(2), reread.getCompound("torque").get("count"));
        // The same number as a different tag type makes the wrappers unequal.
        assertNotEquals(platform.byteTag((byte) 2), reread.getCompound("torque").get("count"));
    }

    @Test
    void itemLookupGivesKnownItemsAndAirForUnknownIds() {
        Registry<Item> items = TorqueLayer.platform().itemRegistry();
        ResourceLocation stone = new ResourceLocation("minecraft", "stone");
        assertEquals(stone, items.getKey(items.get(stone)));
        // An id the game does not register comes back as air, not null.
        assertEquals(Items.AIR, items.get(new ResourceLocation("create", "copycat_step")));
    }

    @Test
    void commandTreeChecksPermissionAndSendsColouredClickableMessages() throws CommandSyntaxException {
        CommandDispatcher<CommandSource> dispatcher = new CommandDispatcher<>();
        ForgeCommandEvents.register(dispatcher, commands -> commands.register(commands.literal("torque")
                .requiresPermission(2)
                .then(commands.literal("guide").executes(sender -> {
                    sender.sendClickable("Guide for " + sender.getNameString(), CommandColor.AQUA, "https://example.org/guide");
                    return 1;
                }))));
        ServerPlayerEntity operator = new ServerPlayerEntity("Op");
        // execute returns the command's result of 1.
        assertEquals(1, dispatcher.execute("torque guide", new CommandSource(operator, "Op", 4)));
        // The message went to the player rather than the source, because the source carries a
        // ServerPlayerEntity.
        Style style = operator.lastMessage.func_150256_b();
        assertEquals("Guide for Op", operator.lastMessage.func_150261_e());
        assertEquals(TextFormatting.AQUA, style.func_150215_a());
        assertEquals("https://example.org/guide", style.func_150235_h().func_150668_b());

        ServerPlayerEntity guest = new ServerPlayerEntity("Guest");
        assertThrows(CommandSyntaxException.class,
                () -> dispatcher.execute("torque guide", new CommandSource(guest, "Guest", 0)));
        assertNull(guest.lastMessage);
    }
}
