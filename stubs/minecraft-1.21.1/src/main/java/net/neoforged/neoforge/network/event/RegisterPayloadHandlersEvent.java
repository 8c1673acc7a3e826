// Stand-in for NeoForge 1.21.1 (not served by any registry): only the members this project calls.
package net.neoforged.neoforge.network.event;

import java.util.function.BiConsumer;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Its own registrar here: version and optional() change nothing in-process. */
public class RegisterPayloadHandlersEvent extends Event {
    public RegisterPayloadHandlersEvent registrar(String version) {
        return this;
    }

    public RegisterPayloadHandlersEvent optional() {
        return this;
    }

    public <T extends CustomPacketPayload> RegisterPayloadHandlersEvent playBidirectional(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, BiConsumer<T, IPayloadContext> handler) {
        PacketDistributor.register(type, codec, handler);
        return this;
    }
}
