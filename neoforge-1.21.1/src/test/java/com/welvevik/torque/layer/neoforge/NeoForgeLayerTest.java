/*
 * Drives the NeoForge layer through its public interfaces. Each test calls start with a fresh mod
 * event bus. Constructing Torqueapi there installs the platform that TorqueLayer.platform()
 * returns, so start has to run before any layer call. The tests check four things: a compressed
 * NBT round trip through the wrappers, item lookup falling back to air, a permission-gated command
 * with a quoted string argument, and a sync field carried from client to server and back,
 * including the rules for channel and field names.
 */
package com.welvevik.torque.layer.neoforge;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.welvevik.torque.layer.TorqueLayer;
import com.welvevik.torque.layer.neoforge.command.NeoForgeCommandRegistrar;
import com.welvevik.torque.layer.net.minecraft.commands.CommandColor;
import com.welvevik.torque.layer.net.minecraft.commands.CommandRegistrar;
import com.welvevik.torque.layer.net.minecraft.core.Registry;
import com.welvevik.torque.layer.net.minecraft.nbt.CompoundTag;
import com.welvevik.torque.layer.net.minecraft.nbt.Nbt;
import com.welvevik.torque.layer.net.minecraft.resources.ResourceLocation;
import com.welvevik.torque.layer.net.minecraft.world.item.Item;
import com.welvevik.torque.layer.net.minecraft.world.item.Items;
import com.welvevik.torque.layer.platform.Platform;
import com.welvevik.torque.layer.platform.network.sync.SyncChannel;
import com.welvevik.torque.layer.platform.network.sync.SyncField;
import com.welvevik.torque.layer.platform.network.sync.SyncValueCodec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import org.junit.jupiter.api.Test;
import org.slf4j.LoggerFactory;

class NeoForgeLayerTest {
    private static Platform start(IEventBus modBus) {
        // The instance itself is dropped; the test needs only the platform that its construction
        // sets up.
        new Torqueapi(modBus, new ModContainer(Torqueapi.MODID));
        return TorqueLayer.platform();
    }

    /**
     * The codec encodes and decodes as exact inverses in UTF-8, so "hi" arrives unchanged.
     */
    private static SyncValueCodec<String> utf8() {
        return new SyncValueCodec<>() {
            @Override
            public byte[] encode(String value) {
                return value.getBytes(StandardCharsets.UTF_8);
            }

            @Override
            public String decode(byte[] bytes) {
                return new String(bytes, StandardCharsets.UTF_8);
            }
        };
    }

    @Test
    void compressedNbtRoundTripsThroughTheWrapper() throws IOException {
        Platform platform = start(BusBuilder.builder().build());
        // Builds a native tree of one block with an int array and a byte, and writes it with the
        // game's own compressed writer, so the layer's reader is checked against a known encoding.
        net.minecraft.nbt.CompoundTag block = new net.minecraft.nbt.CompoundTag();
        block.put("pos", new IntArrayTag(new int[] {1, 2, 3}));
        block.put("state", ByteTag.valueOf((byte) 1));
        ListTag blocks = new ListTag();
        blocks.add(block);
        net.minecraft.nbt.CompoundTag file = new net.minecraft.nbt.CompoundTag();
        file.put("blocks", blocks);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        NbtIo.writeCompressed(file, bytes);

        CompoundTag root = platform.readCompressedNbt(new ByteArrayInputStream(bytes.toByteArray()));
        // Element type 10 returns the compound list, while the request for type 8 below gets an
        // empty list because the list's element type differs.
        CompoundTag first = root.getList("blocks", 10).getCompound(0);
        assertArrayEquals(new int[] {1, 2, 3}, first.getIntArray("pos"));
        assertEquals(1, first.getInt("state"));
        assertEquals(0, root.getList("blocks", 8).size());
        // The embedded quotes must come back escaped in the string form, which the last assertion
        // checks after a write and a fresh read.
        first.putString("name", "a \"b\"");
        root.put("size", Nbt.intTag(5));
        bytes.reset();
        platform.writeCompressedNbt(root, bytes);
        assertEquals("{blocks:[{pos:[I;1,2,3],state:1b,name:\"a \\\"b\\\"\"}],size:5}",
            platform.readCompressedNbt(new ByteArrayInputStream(bytes.toByteArray())).toString());
    }

    @Test
    void itemLookupFallsBackToAir() {
        // An unknown id returns Items.AIR, not null and not an exception.
        Registry<Item> items = start(BusBuilder.builder().build()).itemRegistry();
        assertEquals("minecraft:stone", items.get(new ResourceLocation("minecraft", "stone")).toString());
        assertEquals(Items.AIR, items.get(new ResourceLocation("minecraft", "no_such_item")));
    }

    @Test
    void commandWithStringArgumentRunsForOperatorsOnly() throws CommandSyntaxException {
        start(BusBuilder.builder().build());
        List<Component> sent = new ArrayList<>();
        // The anonymous subclass records each system message so the test can inspect styles;
        // because the source has a player, the sender delivers to it and not to the source.
        ServerPlayer op = new ServerPlayer("Op") {
            @Override
            public void sendSystemMessage(Component message) {
                sent.add(message);
            }
        };
        CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
        CommandRegistrar registrar = new NeoForgeCommandRegistrar(dispatcher);
        // Builds "greet <name>", requiring permission level 2, whose handler sends two replies: a
        // green greeting and an aqua clickable link.
        registrar.register(registrar.literal("greet").requiresPermission(2).then(registrar.stringArgument("name")
            .executesWithArguments((sender, arguments) -> {
                sender.send(sender.getNameString() + ": " + arguments.apply("name"), CommandColor.GREEN);
                sender.sendClickable("docs", CommandColor.AQUA, "https://example.org");
                return 1;
            })));

        // Level 4 meets the level 2 requirement, and the quoted argument keeps its inner space,
        // giving "big world".
        CommandSourceStack source = new CommandSourceStack(op, "Op", 4);
        assertEquals(1, dispatcher.execute("greet \"big world\"", source));
        assertEquals("Op: big world", sent.get(0).getString());
        // A plain send sets only the colour; the clickable style carries both the colour and the
        // click event, as NeoForgeCommandSender builds them.
        assertEquals(Style.EMPTY.withColor(ChatFormatting.GREEN), ((MutableComponent) sent.get(0)).getStyle());
        assertEquals(new Style(ChatFormatting.AQUA, new ClickEvent(ClickEvent.Action.OPEN_URL, "https://example.org")),
            ((MutableComponent) sent.get(1)).getStyle());
        // An empty quoted name is rejected, and a level 0 source cannot reach the command at all;
        // neither call sends anything, so exactly two messages remain.
        assertThrows(CommandSyntaxException.class, () -> dispatcher.execute("greet \"\"", source));
        assertThrows(CommandSyntaxException.class,
            () -> dispatcher.execute("greet bob", new CommandSourceStack(op, "Op", 0)));
        assertEquals(2, sent.size());
    }

    @Test
    void syncFieldTravelsBothWaysUnderTheChannelRules() {
        IEventBus modBus = BusBuilder.builder().build();
        Platform platform = start(modBus);
        ServerPlayer steve = new ServerPlayer("Steve");
        // Client-side sends in this test act as steve, so a value passed to toServer reaches the
        // server handler as that player.
        PacketDistributor.clientPlayer = steve;
        SyncChannel channel = platform.syncChannel("Test", "chat", "1");
        // " test " and "Test" resolve to the same channel object, so surrounding spaces and letter
        // case in the id are ignored.
        assertSame(channel, platform.syncChannel(" test ", "chat", "1"));
        List<Object> received = new ArrayList<>();
        SyncField<String> field = channel.field("greeting", utf8());
        // The server handler records the player and the value, then sends the value with "!" back
        // to the same player, where the client handler records it.
        field.onServer((player, value) -> {
            received.add(player);
            received.add(value);
            field.toClient(player, value + "!");
        });
        field.onClient(received::add);
        // Posting this event registers the payload handlers; it happens before any value is sent.
        modBus.post(new RegisterPayloadHandlersEvent());

        field.toServer("hi");
        // The expected order is the server handler's player and "hi", then the client's "hi!". The
        // player compares equal because NeoForgeServerPlayer is a record over steve.
        assertEquals(List.of(new NeoForgeServerPlayer(steve), "hi", "hi!"), received);
        // A duplicate field name, a blank field name and a blank channel id each throw
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> channel.field("greeting", utf8()));
        assertThrows(IllegalArgumentException.class, () -> channel.field(" ", utf8()));
        assertThrows(IllegalArgumentException.class, () -> platform.syncChannel(" ", "chat", "1"));

        // The receiving side opened the same channel without the field: the payload is dropped.
        IEventBus receiverBus = BusBuilder.builder().build();
        new NeoForgePlatform(LoggerFactory.getLogger("receiver"), "1.21.1", "test", receiverBus).syncChannel("test", "chat", "1");
        receiverBus.post(new RegisterPayloadHandlersEvent());
        // The list keeps its three entries, so neither the server handler nor its reply ran for
        // "lost".
        field.toServer("lost");
        assertEquals(3, received.size());
    }
}
