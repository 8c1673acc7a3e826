// Stand-in for NeoForge 1.21.1 (not served by any registry): only the members this project calls.
package net.neoforged.neoforge.network;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Delivers in-process: a payload is encoded with the codec registered for its type, decoded, and
 * handed to that type's handler (the last one registered for it).
 */
public final class PacketDistributor {
    /** Stand-in hook, set by the host: the player of the connected client, for sendToServer. */
    public static ServerPlayer clientPlayer;

    private static final Map<CustomPacketPayload.Type<?>, BiConsumer<CustomPacketPayload, IPayloadContext>> HANDLERS = new ConcurrentHashMap<>();

    private PacketDistributor() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, BiConsumer<T, IPayloadContext> handler) {
        HANDLERS.put(type, (payload, context) -> {
            RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
            codec.encode(buffer, (T) payload);
            handler.accept(codec.decode(buffer), context);
        });
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        deliver(payload, new Context(PacketFlow.CLIENTBOUND, player));
    }

    public static void sendToServer(CustomPacketPayload payload) {
        deliver(payload, new Context(PacketFlow.SERVERBOUND, clientPlayer));
    }

    private static void deliver(CustomPacketPayload payload, IPayloadContext context) {
        BiConsumer<CustomPacketPayload, IPayloadContext> handler = HANDLERS.get(payload.type());
        if (handler == null) throw new IllegalStateException("No payload handler registered for " + payload.type().id());
        handler.accept(payload, context);
    }

    private record Context(PacketFlow flow, Player player) implements IPayloadContext {
    }
}
