/*
 * Runs the Forge 1.14.4 layer outside a game. It reads a compressed NBT file, prints the platform
 * details and the registry key for an item id, writes the compound back with an added marker, and
 * then feeds standard input to a command tree. The mod class is built first, and
 * TorqueLayer.platform() is read only after that, as the layer test also does. The command is
 * registered through ForgeCommandEvents on a plain Brigadier dispatcher, and every input line runs
 * under one source with permission 4.
 */
package example;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.welvevik.torque.layer.TorqueLayer;
import com.welvevik.torque.layer.forge.Torqueapi;
import com.welvevik.torque.layer.forge.command.ForgeCommandEvents;
import com.welvevik.torque.layer.net.minecraft.commands.CommandColor;
import com.welvevik.torque.layer.net.minecraft.core.Registry;
import com.welvevik.torque.layer.net.minecraft.nbt.CompoundTag;
import com.welvevik.torque.layer.net.minecraft.resources.ResourceLocation;
import com.welvevik.torque.layer.net.minecraft.world.item.Item;
import com.welvevik.torque.layer.platform.Platform;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.command.CommandSource;
import net.minecraft.entity.player.ServerPlayerEntity;

// Usage: <in.nbt> <item id> <out.nbt>; then each line of standard input runs as an operator's command.
public final class ForgeExample {
    public static void main(String[] args) throws Exception {
        new Torqueapi(); // the loader's part: Forge constructs the @Mod class
        Platform platform = TorqueLayer.platform();
        CompoundTag root;
        try (InputStream in = Files.newInputStream(Path.of(args[0]))) {
            root = platform.readCompressedNbt(in);
        }
        System.out.println(platform.loaderName() + " " + platform.minecraftVersion() + ", api " + platform.apiVersion()
                + ", game directory " + platform.environment().gameDirectory());
        System.out.println("root keys: " + root.getAllKeys());
        // A limit of 2 keeps any later colons in the path, so a:b:c gives namespace a and path
        // b:c; an id with no colon has no second part, and id[1] throws.
        String[] id = args[1].split(":", 2);
        Registry<Item> items = platform.itemRegistry();
        // Prints the key of whatever the registry returned; for an unknown id that is air's key,
        // not the input.
        System.out.println(args[1] + " -> " + items.getKey(items.get(new ResourceLocation(id[0], id[1]))));
        CompoundTag written = platform.newCompoundTag();
        // count holds the number of root keys before torque is added.
        written.put("count", platform.intTag(root.size()));
        root.put("torque", written);
        try (OutputStream out = Files.newOutputStream(Path.of(args[2]))) {
            platform.writeCompressedNbt(root, out);
        }
        System.out.println("wrote " + args[2] + ": " + root);

        CommandDispatcher<CommandSource> dispatcher = new CommandDispatcher<>();
        ForgeCommandEvents.register(dispatcher, commands -> commands.register(commands.literal("torque")
                .requiresPermission(2)
                .executes(sender -> {
                    sender.send("Hello " + sender.getNameString(), CommandColor.GOLD);
                    sender.sendClickable("Open the guide", CommandColor.AQUA, "https://example.org/torque");
                    // This is the result Brigadier gets back from a successful run.
                    return 1;
                })));
        CommandSource operator = new CommandSource(new ServerPlayerEntity("Operator"), "Operator", 4);
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        // Runs until the end of input; a syntax error is printed and the loop goes on, but any
        // other exception ends main.
        for (String line; (line = input.readLine()) != null; ) {
            try {
                dispatcher.execute(line, operator);
            } catch (CommandSyntaxException e) {
                System.out.println(e.getMessage());
            }
        }
    }
}
