/*
 * Connects the schematic checker to the mod loader and the running server. The constructor builds
 * a common config spec and takes its defaults from the current ConfigRegister fields. It then
 * subscribes to server start, server stop and command registration on the game event bus. Every
 * command hands its request to CscBatchService and sends back the text that call returns, so the
 * service holds all scan state. The commands only turn their arguments into paths or hashes.
 */
package com.IxvoTia.createschematicchecker;

import com.IxvoTia.createschematicchecker.FancyConfig.ConfigRegister;
import com.IxvoTia.createschematicchecker.audit.CscBatchService;
import com.welvevik.torque.layer.TorqueLayer;
import com.welvevik.torque.layer.neoforge.command.NeoForgeCommandRegistrar;
import com.welvevik.torque.layer.net.minecraft.commands.CommandColor;
import com.welvevik.torque.layer.net.minecraft.commands.CommandNode;
import com.welvevik.torque.layer.net.minecraft.commands.CommandRegistrar;
import com.welvevik.torque.layer.net.minecraft.commands.CommandSender;

import java.nio.file.Path;
import java.util.List;
import java.util.function.Function;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;

@Mod(CreateSchematicChecker.MODID)
public class CreateSchematicChecker {
    public static final String MODID = "createschematicchecker";

    public CreateSchematicChecker(IEventBus modEventBus, ModContainer modContainer) {
        // Defaults are read from the ConfigRegister statics at this moment, so those fields must
        // still hold the built-in values when the constructor runs; the test expects the first
        // generated file to hold exactly these three keys.
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        builder.define("white_list_mod_enable", ConfigRegister.white_list_mod_enable);
        // Both lists may be empty, and the validator rejects any element that is not a String.
        builder.defineListAllowEmpty("white_list_mod", List.of(ConfigRegister.white_list_mod), value -> value instanceof String);
        builder.defineListAllowEmpty("ban_list", List.of(ConfigRegister.ban_list), value -> value instanceof String);
        modContainer.registerConfig(ModConfig.Type.COMMON, builder.build());
        // Start and stop only notify the batch service; the test expects a scan request after stop
        // to answer that the server is not running.
        NeoForge.EVENT_BUS.addListener((ServerStartedEvent event) -> CscBatchService.serverStarted());
        NeoForge.EVENT_BUS.addListener((ServerStoppingEvent event) -> CscBatchService.serverStopping());
        NeoForge.EVENT_BUS.addListener(CreateSchematicChecker::registerCommands);
    }

    /** /csc scan start|all <directory>, status, stop, ack|detail <hash>; operators only. */
    private static void registerCommands(RegisterCommandsEvent event) {
        CommandRegistrar registrar = new NeoForgeCommandRegistrar(event.getDispatcher());
        // Permission level 4 guards the whole csc tree, so a sender below it cannot reach any
        // subcommand; the test expects level 2 to get the unknown-command reply.
        registrar.register(registrar.literal("csc").requiresPermission(4).then(registrar.literal("scan")
                .then(withArgument(registrar, "start", "directory", value -> CscBatchService.start(directory(value))))
                .then(withArgument(registrar, "all", "directory", value -> CscBatchService.startAll(directory(value))))
                .then(registrar.literal("status").executes(sender -> reply(sender, CscBatchService.status())))
                .then(registrar.literal("stop").executes(sender -> reply(sender, CscBatchService.stop())))
                .then(withArgument(registrar, "ack", "hash", CscBatchService::acknowledge))
                .then(withArgument(registrar, "detail", "hash", CscBatchService::detail))));
    }

    /**
     * Builds "name <argument>" as a literal followed by one string argument. When it runs, the
     * argument's text is looked up under the same name and passed to action, and the string it
     * returns is sent back. For example, scan ack <hash> calls acknowledge with the typed hash.
     */
    private static CommandNode withArgument(CommandRegistrar registrar, String name, String argument,
            Function<String, String> action) {
        return registrar.literal(name).then(registrar.stringArgument(argument)
                .executesWithArguments((sender, arguments) -> reply(sender, action.apply(arguments.apply(argument)))));
    }

    /** A relative directory is taken from the game directory, as the server's own paths are. */
    private static Path directory(String value) {
        // Path.resolve returns an absolute value unchanged, so "schematics" becomes <game
        // dir>/schematics while an absolute path is used as given.
        return TorqueLayer.platform().environment().gameDirectory().resolve(value);
    }

    /**
     * Returns 1 as the command result, so every subcommand counts as run even when its message
     * reports a failure.
     */
    private static int reply(CommandSender sender, String message) {
        sender.send(message, CommandColor.AQUA);
        return 1;
    }
}
