/*
 * Follows the same read, lookup and write steps as the 1.14.4 example, but against the Forge
 * 1.17.1 layer. In place of a command loop, it sends messages directly. The compound read from the
 * first file gets a checked int of 1 before it is written to the third file. A missing argument
 * makes the matching args index throw.
 */
package example;

import com.welvevik.torque.layer.TorqueLayer;
import com.welvevik.torque.layer.forge.Torqueapi;
import com.welvevik.torque.layer.forge.command.ForgeCommandSender;
import com.welvevik.torque.layer.net.minecraft.commands.CommandColor;
import com.welvevik.torque.layer.net.minecraft.commands.CommandSender;
import com.welvevik.torque.layer.net.minecraft.nbt.CompoundTag;
import com.welvevik.torque.layer.net.minecraft.resources.ResourceLocation;
import com.welvevik.torque.layer.net.minecraft.world.item.Item;
import com.welvevik.torque.layer.platform.Platform;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.entity.player.Player;

/**
 * Starts the Forge 1.17.1 layer as Forge would and uses it as a mod does.
 * Arguments: the .nbt file to read, an item id (namespace:path), the .nbt file to write.
 */
public class ForgeExample {
    public static void main(String[] args) throws Exception {
        new Torqueapi();
        Platform platform = TorqueLayer.platform();

        CompoundTag root;
        try (InputStream in = Files.newInputStream(Path.of(args[0]))) {
            root = platform.readCompressedNbt(in);
        }
        System.out.println("Loader: " + platform.loaderName() + " " + platform.minecraftVersion() + ", API " + platform.apiVersion());
        System.out.println("Read " + args[0] + ", keys: " + root.getAllKeys());

        // Splits only at the first colon; an id with no colon throws on id[1].
        String[] id = args[1].split(":", 2);
        // The printed key is the key of whatever get returned, which may not be the input id.
        Item item = platform.itemRegistry().get(new ResourceLocation(id[0], id[1]));
        System.out.println("Item " + args[1] + " -> " + platform.itemRegistry().getKey(item));

        root.put("checked", platform.intTag(1));
        try (OutputStream out = Files.newOutputStream(Path.of(args[2]))) {
            platform.writeCompressedNbt(root, out);
        }
        System.out.println("Wrote " + args[2] + ": " + root);

        // Builds a sender over a command source tied to a player, then sends one plain line and
        // one clickable line through it.
        CommandSender sender = new ForgeCommandSender(new CommandSourceStack("Steve", new Player("Steve")));
        sender.send("Hello " + sender.getNameString(), CommandColor.GREEN);
        sender.sendClickable("Open the guide", CommandColor.AQUA, "https://example.org/guide");
    }
}
