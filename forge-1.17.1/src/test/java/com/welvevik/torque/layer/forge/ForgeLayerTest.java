/*
 * Exercises the Forge layer end to end: NBT reads, navigation, mutation and a compressed
 * write-read round trip, item key lookups, and where command senders deliver replies. All tests
 * share one platform fetched after constructing Torqueapi. That construction must therefore have
 * called TorqueLayer.init, or start() fails with IllegalStateException.
 */
package com.welvevik.torque.layer.forge;

import static org.junit.jupiter.api.Assertions.*;

import com.welvevik.torque.layer.TorqueLayer;
import com.welvevik.torque.layer.forge.command.ForgeCommandSender;
import com.welvevik.torque.layer.net.minecraft.commands.CommandColor;
import com.welvevik.torque.layer.net.minecraft.commands.CommandSender;
import com.welvevik.torque.layer.net.minecraft.nbt.CompoundTag;
import com.welvevik.torque.layer.net.minecraft.nbt.ListTag;
import com.welvevik.torque.layer.net.minecraft.resources.ResourceLocation;
import com.welvevik.torque.layer.net.minecraft.world.item.Items;
import com.welvevik.torque.layer.platform.Platform;
import java.io.*;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.entity.player.Player;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ForgeLayerTest {
    static Platform platform;

    @BeforeAll
    static void start() {
        new Torqueapi();
        platform = TorqueLayer.platform();
    }

    static byte[] sample() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Writes a gzip-compressed NBT document by hand in the standard binary layout: a type
        // byte, a name via writeUTF, then the payload, with 0 closing each compound. Traced, it is
        // a root compound holding the string name "a", the byte n 5, and the compound inner with
        // the int x 7. It also holds a list of two compounds, of which only the first has an id,
        // and the int array ints [1, 2].
        try (DataOutputStream out = new DataOutputStream(new GZIPOutputStream(bytes))) {
            out.writeByte(10);
            out.writeUTF("");
            out.writeByte(8);
            out.writeUTF("name");
            out.writeUTF("a");
            out.writeByte(1);
            out.writeUTF("n");
            out.writeByte(5);
            out.writeByte(10);
            out.writeUTF("inner");
            out.writeByte(3);
            out.writeUTF("x");
            out.writeInt(7);
            out.writeByte(0);
            out.writeByte(9);
            out.writeUTF("list");
            out.writeByte(10);
            out.writeInt(2);
            out.writeByte(8);
            out.writeUTF("id");
            out.writeUTF("minecraft:stone");
            out.writeByte(0);
            out.writeByte(0);
            out.writeByte(11);
            out.writeUTF("ints");
            out.writeInt(2);
            out.writeInt(1);
            out.writeInt(2);
            out.writeByte(0);
        }
        return bytes.toByteArray();
    }

    @Test
    void compressedNbtRoundTrip() throws IOException {
        CompoundTag root = platform.readCompressedNbt(new ByteArrayInputStream(sample()));
        assertEquals("{name:\"a\",n:5b,inner:{x:7},list:[{id:\"minecraft:stone\"},{}],ints:[I;1,2]}", root.toString());
        assertEquals("a", root.get("name").asString());
        assertNull(root.get("missing"));
        // n prints as 5b because sample() wrote it as a byte tag (type 1), yet getInt still
        // returns 5.
        assertEquals(5, root.getInt("n"));
        assertEquals(platform.intTag(7), root.getCompound("inner").get("x"));
        assertTrue(root.getCompound("missing").isEmpty());
        assertArrayEquals(new int[] {1, 2}, root.getIntArray("ints"));
        ListTag list = root.getList("list", 10);
        assertEquals("minecraft:stone", list.getCompound(0).getString("id"));
        // Asking for string elements (8) from a list of compounds yields an empty list rather than
        // an error.
        assertEquals(0, root.getList("list", 8).size());
        List<String> seen = new ArrayList<>();
        list.forEach(tag -> seen.add(tag.toString()));
        assertEquals(List.of("{id:\"minecraft:stone\"}", "{}"), seen);

        root.remove("name");
        root.put("s", platform.shortTag((short) 3));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        platform.writeCompressedNbt(root, out);
        CompoundTag back = platform.readCompressedNbt(new ByteArrayInputStream(out.toByteArray()));
        // Equality compares native content, so the reread tree must match after name is removed
        // and the short s is added, which prints as 3s.
        assertEquals(root, back);
        assertEquals("{n:5b,inner:{x:7},list:[{id:\"minecraft:stone\"},{}],ints:[I;1,2],s:3s}", back.toString());
        // Two bytes that are not a valid compressed stream must surface as IOException.
        assertThrows(IOException.class, () -> platform.readCompressedNbt(new ByteArrayInputStream(new byte[] {1, 2})));
    }

    @Test
    void itemLookup() {
        ResourceLocation diamond = new ResourceLocation("minecraft", "diamond");
        assertEquals(diamond, platform.itemRegistry().getKey(platform.itemRegistry().get(diamond)));
        // An unknown key maps to Items.AIR, which equals any Item keyed minecraft:air.
        assertEquals(Items.AIR, platform.itemRegistry().get(new ResourceLocation("create", "nope")));
    }

    @Test
    void senderMessages() {
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.out is swapped for a buffer and restored in finally, because the expected output
        // is what the delivery path prints there.
        System.setOut(new PrintStream(printed, true));
        try {
            CommandSender player = new ForgeCommandSender(new CommandSourceStack("Steve", new Player("Alex")));
            assertEquals("Alex", player.getNameString());
            player.send("hi", CommandColor.GOLD);
            player.sendClickable("docs", CommandColor.AQUA, "https://example.org/d");
            CommandSender server = new ForgeCommandSender(new CommandSourceStack("Server", null));
            assertEquals("Server", server.getNameString());
            assertFalse(server.hasPlayer());
            server.send("console", CommandColor.RED);
        } finally {
            System.setOut(console);
        }
        // The player's replies go to Alex, not to the source named Steve, and the console reply
        // goes to Server; carriage returns are stripped so the check holds on any line separator.
        assertEquals("[to Alex] hi (GOLD)\n[to Alex] docs (AQUA) <OPEN_URL https://example.org/d>\n[to Server] console (RED)\n", printed.toString().replace("\r", ""));
    }
}
