// Stand-in for the NeoForge 1.21.1 dedicated server and its mod loader (not served by any
// registry): it loads the named mods and subscribers, posts the lifecycle events, and runs each
// line of standard input as a command of one connected operator.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

public final class StandInServer {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final Map<String, IEventBus> modBuses = new LinkedHashMap<>();

    /**
     * Constructs each @Mod class with its own bus and container, registers each
     * @EventBusSubscriber class on the bus it names, loads the mods' common configs (writing the
     * defaults when the file is missing), then starts the server and registers its commands.
     */
    public StandInServer(ServerPlayer operator, String... classNames) throws Exception {
        List<Class<?>> classes = new ArrayList<>();
        for (String name : classNames) classes.add(Class.forName(name));
        ModList.get().add("minecraft", "1.21.1");
        List<ModContainer> containers = new ArrayList<>();
        for (Class<?> type : classes) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod == null) continue;
            IEventBus bus = BusBuilder.builder().build();
            ModContainer container = new ModContainer(mod.value());
            modBuses.put(mod.value(), bus);
            String version = type.getPackage().getImplementationVersion();
            ModList.get().add(mod.value(), version == null ? "dev" : version);
            type.getConstructor(IEventBus.class, ModContainer.class).newInstance(bus, container);
            containers.add(container);
        }
        for (Class<?> type : classes) {
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            if (subscriber != null) {
                (subscriber.bus() == EventBusSubscriber.Bus.MOD ? modBus(subscriber.modid()) : NeoForge.EVENT_BUS).register(type);
            }
        }
        for (ModContainer container : containers) {
            ModConfigSpec spec = container.getConfigs().get(ModConfig.Type.COMMON);
            if (spec == null) continue;
            Path file = FMLPaths.GAMEDIR.get().resolve("config").resolve(container.getModId() + "-common.toml");
            if (!Files.exists(file)) {
                Files.createDirectories(file.getParent());
                StringBuilder text = new StringBuilder();
                spec.defaults().forEach((key, value) -> text.append(key).append(" = ").append(toml(value)).append('\n'));
                Files.writeString(file, text);
            }
            modBus(container.getModId()).post(new ModConfigEvent.Loading());
        }
        for (IEventBus bus : modBuses.values()) bus.post(new RegisterPayloadHandlersEvent());
        PacketDistributor.clientPlayer = operator;
        NeoForge.EVENT_BUS.post(new ServerStartedEvent());
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
    }

    public IEventBus modBus(String modId) {
        IEventBus bus = modBuses.get(modId);
        if (bus == null) throw new IllegalArgumentException("Mod not loaded: " + modId);
        return bus;
    }

    /** Runs one typed command; a syntax error is sent to the source's player as the server does. */
    public void command(CommandSourceStack source, String line) {
        try {
            dispatcher.execute(line.startsWith("/") ? line.substring(1) : line, source);
        } catch (CommandSyntaxException e) {
            source.getPlayer().sendSystemMessage(Component.literal(e.getMessage()));
        }
    }

    public void stop() {
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent());
    }

    private static String toml(Object value) {
        if (value instanceof List<?> list) {
            return list.stream().map(StandInServer::toml).collect(Collectors.joining(", ", "[", "]"));
        }
        return value instanceof String text ? "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"" : String.valueOf(value);
    }

    /** Arguments: the @Mod and @EventBusSubscriber class names. The game directory is the working directory. */
    public static void main(String[] args) throws Exception {
        ServerPlayer operator = new ServerPlayer("Operator");
        StandInServer server = new StandInServer(operator, args);
        CommandSourceStack source = new CommandSourceStack(operator, "Operator", 4);
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            if (!line.isBlank()) server.command(source, line.trim());
        }
        server.stop();
    }
}
