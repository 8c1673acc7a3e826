package example;

import com.welvevik.torque.layer.TorqueLayer;
import com.welvevik.torque.layer.neoforge.Torqueapi;
import com.welvevik.torque.layer.platform.network.sync.SyncField;
import com.welvevik.torque.layer.platform.network.sync.SyncValueCodec;

import java.nio.charset.StandardCharsets;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

/**
 * Starts the NeoForge layer as FML would, then sends the first argument from the client to the
 * server, which answers the player.
 */
public final class SyncExample {
    public static void main(String[] args) {
        // The loader's part: the mod bus and the mod built on it; the stand-in's connected player.
        IEventBus modBus = BusBuilder.builder().build();
        new Torqueapi(modBus, new ModContainer(Torqueapi.MODID));
        PacketDistributor.clientPlayer = new ServerPlayer("Steve");

        // A mod's part: the channel and its field are opened before payload registration.
        SyncField<String> greeting = TorqueLayer.platform().syncChannel("example", "chat", "1")
            .field("greeting", new SyncValueCodec<>() {
                @Override
                public byte[] encode(String value) {
                    return value.getBytes(StandardCharsets.UTF_8);
                }

                @Override
                public String decode(byte[] bytes) {
                    return new String(bytes, StandardCharsets.UTF_8);
                }
            });
        greeting.onServer((player, value) -> {
            System.out.println("server received: " + value);
            greeting.toClient(player, "hello, " + value);
        });
        greeting.onClient(value -> System.out.println("client received: " + value));

        modBus.post(new RegisterPayloadHandlersEvent());
        greeting.toServer(args.length > 0 ? args[0] : "world");
    }
}
