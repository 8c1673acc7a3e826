/*
 * Bridges the platform-neutral sync channel API onto NeoForge custom payloads: each channel owns
 * one payload type whose packets carry a string field key plus codec-encoded bytes, in both
 * directions. The constructor derives a namespaced id from mod id, name and protocol version, then
 * registers the payload on the mod event bus so the handler is wired in when payload registration
 * fires. field() records a key-to-codec registration in a concurrent map that handlePayload reads
 * on arrival, decoding the bytes and passing the value to that key's client or server handlers.
 * Sends wrap the encoded value in the same payload type, and payloads with unregistered keys are
 * dropped.
 */
package com.welvevik.torque.layer.neoforge;

import com.welvevik.torque.layer.platform.network.sync.ServerboundSyncHandler;
import com.welvevik.torque.layer.platform.network.sync.SyncChannel;
import com.welvevik.torque.layer.platform.network.sync.SyncField;
import com.welvevik.torque.layer.platform.network.sync.SyncValueCodec;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.zip.CRC32;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

final class NeoForgeSyncChannel implements SyncChannel {
    private final String id;
    private final String modId;
    private final String name;
    private final String protocolVersion;
    private final CustomPacketPayload.Type<SyncPayload> type;
    /**
     * Keyed by the trimmed field key; written by field() and read by handlePayload on network
     * threads, hence a concurrent map.
     */
    private final Map<String, FieldRegistration<?>> fields = new ConcurrentHashMap<>();

    /**
     * A null name becomes empty and a blank version becomes "dev"; the payload is registered as
     * optional under the protocol version, with one codec instance used for both directions.
     */
    NeoForgeSyncChannel(IEventBus modEventBus, String modId, String name, String protocolVersion) {
        this.modId = normalizeNamespace(modId);
        this.name = name == null ? "" : name;
        this.protocolVersion = normalizeVersion(protocolVersion);
        ResourceLocation location = nativeId(this.modId, this.name, this.protocolVersion);
        this.id = location.toString();
        this.type = new CustomPacketPayload.Type<>(location);
        StreamCodec<RegistryFriendlyByteBuf, SyncPayload> codec = codec(this.type);
        modEventBus.addListener((RegisterPayloadHandlersEvent event) -> event.registrar(this.protocolVersion)
            .optional()
            .playBidirectional(this.type, codec, this::handlePayload));
    }

    /**
     * Applies the same normalization as the constructor, so equivalent inputs give equal keys; for
     * example cacheKey(" Mod ", "x", null) and cacheKey("mod", "x", "") both give
     * "mod:torque_sync/x_<hash>#dev".
     */
    static String cacheKey(String modId, String name, String protocolVersion) {
        String normalizedModId = normalizeNamespace(modId);
        String normalizedVersion = normalizeVersion(protocolVersion);
        return nativeId(normalizedModId, name == null ? "" : name, normalizedVersion).toString()
            + "#" + normalizedVersion;
    }

    @Override
    public String id() {
        return id;
    }

    @Override
    public String modId() {
        return modId;
    }

    @Override
    public String name() {
        return name;
    }

    @Override
    public String protocolVersion() {
        return protocolVersion;
    }

    @Override
    public <T> SyncField<T> field(String key, SyncValueCodec<T> codec) {
        String fieldKey = normalizeFieldKey(key);
        if (codec == null) throw new IllegalArgumentException("Sync field codec cannot be null");
        FieldRegistration<T> registration = new FieldRegistration<>(fieldKey, codec);
        // putIfAbsent keeps registration atomic; a repeat with the identical codec object reuses
        // the existing registration, so its handlers accumulate on one list, while a different
        // codec object throws even if it encodes the same way.
        FieldRegistration<?> previous = fields.putIfAbsent(fieldKey, registration);
        if (previous != null && previous.codec != codec) {
            throw new IllegalArgumentException("Sync field already registered with a different codec: " + fieldKey);
        }
        // Each call returns a new handle, but handles for one key share a single registration.
        return new NeoForgeSyncField<>(castRegistration(previous == null ? registration : previous));
    }

    /**
     * CLIENTBOUND means this side is the client receiving; otherwise the packet is serverbound and
     * is handled only when the sending player is a ServerPlayer.
     */
    private void handlePayload(SyncPayload payload, IPayloadContext context) {
        FieldRegistration<?> registration = fields.get(payload.key());
        if (registration == null) return;
        if (context.flow() == PacketFlow.CLIENTBOUND) {
            registration.handleClientbound(payload.bytes());
        } else if (context.player() instanceof ServerPlayer player) {
            registration.handleServerbound(new NeoForgeServerPlayer(player), payload.bytes());
        }
    }

    private void sendToClient(FieldRegistration<?> registration,
            com.welvevik.torque.layer.net.minecraft.server.level.ServerPlayer player, Object value) {
        // Players from another platform implementation are ignored without sending anything.
        if (!(player instanceof NeoForgeServerPlayer neoForgePlayer)) return;
        PacketDistributor.sendToPlayer(
            neoForgePlayer.nativePlayer(),
            new SyncPayload(type, registration.key, registration.encode(value))
        );
    }

    private void sendToServer(FieldRegistration<?> registration, Object value) {
        PacketDistributor.sendToServer(new SyncPayload(type, registration.key, registration.encode(value)));
    }

    /**
     * Writes the key as a UTF string and the bytes as a length-prefixed array; the decoder caps
     * the key at Short.MAX_VALUE characters and stamps each decoded payload with this channel's
     * type.
     */
    private static StreamCodec<RegistryFriendlyByteBuf, SyncPayload> codec(CustomPacketPayload.Type<SyncPayload> type) {
        return StreamCodec.of(
            (buffer, payload) -> {
                buffer.writeUtf(payload.key());
                buffer.writeByteArray(payload.bytes());
            },
            buffer -> new SyncPayload(type, buffer.readUtf(Short.MAX_VALUE), buffer.readByteArray())
        );
    }

    /**
     * For mod "mymod" and name "My Channel!", the path is "torque_sync/my_channel_<hex>"; the hash
     * covers the raw name and version, so names that sanitize alike or differ only in version
     * still get separate ids.
     */
    private static ResourceLocation nativeId(String modId, String name, String protocolVersion) {
        String sanitizedName = sanitizePathSegment(name);
        String hash = shortHash(modId + "\n" + name + "\n" + protocolVersion);
        return ResourceLocation.fromNamespaceAndPath(modId, "torque_sync/" + sanitizedName + "_" + hash);
    }

    /**
     * Only a-z, 0-9, '_', '-' and '.' pass after trimming and lowercasing, so "MyMod" becomes
     * "mymod" while "my mod" throws.
     */
    private static String normalizeNamespace(String modId) {
        if (modId == null || modId.trim().isEmpty()) {
            throw new IllegalArgumentException("Sync channel modId cannot be blank");
        }
        String normalized = modId.trim().toLowerCase(Locale.ROOT);
        for (int i = 0; i < normalized.length(); i++) {
            char ch = normalized.charAt(i);
            boolean valid = ch >= 'a' && ch <= 'z'
                || ch >= '0' && ch <= '9'
                || ch == '_'
                || ch == '-'
                || ch == '.';
            if (!valid) throw new IllegalArgumentException("Invalid sync channel modId: " + modId);
        }
        return normalized;
    }

    /**
     * Unlike the mod id, the version is trimmed but not lowercased.
     */
    private static String normalizeVersion(String protocolVersion) {
        return protocolVersion == null || protocolVersion.trim().isEmpty()
            ? "dev"
            : protocolVersion.trim();
    }

    /**
     * Trimming makes " hp " and "hp" the same field.
     */
    private static String normalizeFieldKey(String key) {
        if (key == null || key.trim().isEmpty()) {
            throw new IllegalArgumentException("Sync field key cannot be blank");
        }
        return key.trim();
    }

    /**
     * Trace for " Foo Bar!! ": "foo bar!!" becomes "foo_bar__", runs collapse to "foo_bar_", edges
     * strip to "foo_bar"; a name with no valid characters becomes "channel", and results are cut
     * to 48 characters.
     */
    private static String sanitizePathSegment(String value) {
        String normalized = (value == null ? "" : value).trim().toLowerCase(Locale.ROOT);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < normalized.length(); i++) {
            char ch = normalized.charAt(i);
            boolean valid = ch >= 'a' && ch <= 'z'
                || ch >= '0' && ch <= '9'
                || ch == '_'
                || ch == '-'
                || ch == '.';
            builder.append(valid ? ch : '_');
        }
        String cleaned = builder.toString().replaceAll("_+", "_").replaceAll("^_+|_+$", "");
        if (cleaned.isEmpty()) cleaned = "channel";
        return cleaned.length() <= 48 ? cleaned : cleaned.substring(0, 48);
    }

    /**
     * Long.toHexString does not pad, so the result is one to eight hex digits of the unsigned
     * 32-bit CRC.
     */
    private static String shortHash(String value) {
        CRC32 crc32 = new CRC32();
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        crc32.update(bytes, 0, bytes.length);
        return Long.toHexString(crc32.getValue());
    }

    @SuppressWarnings("unchecked")
    private static <T> FieldRegistration<T> castRegistration(FieldRegistration<?> registration) {
        return (FieldRegistration<T>) registration;
    }

    /**
     * Non-static so the handle can call the owning channel's send methods.
     */
    private final class NeoForgeSyncField<T> implements SyncField<T> {
        private final FieldRegistration<T> registration;

        private NeoForgeSyncField(FieldRegistration<T> registration) {
            this.registration = registration;
        }

        @Override
        public String key() {
            return registration.key;
        }

        @Override
        public SyncField<T> onClient(Consumer<T> handler) {
            registration.addClientHandler(handler);
            return this;
        }

        @Override
        public SyncField<T> onServer(ServerboundSyncHandler<T> handler) {
            registration.addServerHandler(handler);
            return this;
        }

        @Override
        public void toClient(com.welvevik.torque.layer.net.minecraft.server.level.ServerPlayer player, T value) {
            sendToClient(registration, player, value);
        }

        @Override
        public void toServer(T value) {
            sendToServer(registration, value);
        }
    }

    private static final class FieldRegistration<T> {
        private final String key;
        private final SyncValueCodec<T> codec;
        /**
         * Copy-on-write lists let handlers be added while a packet is being dispatched without
         * concurrent-modification failures.
         */
        private final CopyOnWriteArrayList<Consumer<T>> clientHandlers = new CopyOnWriteArrayList<>();
        private final CopyOnWriteArrayList<ServerboundSyncHandler<T>> serverHandlers = new CopyOnWriteArrayList<>();

        private FieldRegistration(String key, SyncValueCodec<T> codec) {
            this.key = key;
            this.codec = codec;
        }

        private void addClientHandler(Consumer<T> handler) {
            if (handler != null) clientHandlers.add(handler);
        }

        private void addServerHandler(ServerboundSyncHandler<T> handler) {
            if (handler != null) serverHandlers.add(handler);
        }

        @SuppressWarnings("unchecked")
        private byte[] encode(Object value) {
            return codec.encode((T) value);
        }

        /**
         * Decodes once per handler, so each handler gets its own decoded value, and with no
         * handlers the bytes are never decoded; a decode exception stops the remaining handlers.
         */
        private void handleClientbound(byte[] bytes) {
            if (clientHandlers.isEmpty()) return;
            for (Consumer<T> handler : clientHandlers) {
                handler.accept(codec.decode(bytes));
            }
        }

        /**
         * Same per-handler decoding as the client side, with the wrapped sender passed to each
         * handler.
         */
        private void handleServerbound(com.welvevik.torque.layer.net.minecraft.server.level.ServerPlayer player,
                byte[] bytes) {
            if (serverHandlers.isEmpty()) return;
            for (ServerboundSyncHandler<T> handler : serverHandlers) {
                handler.handle(player, codec.decode(bytes));
            }
        }
    }

    /**
     * Copies the byte array on construction and on every read, so later changes by the sender or a
     * handler never reach the payload; a null key becomes "" and null bytes an empty array.
     */
    private static final class SyncPayload implements CustomPacketPayload {
        private final CustomPacketPayload.Type<SyncPayload> type;
        private final String key;
        private final byte[] bytes;

        private SyncPayload(CustomPacketPayload.Type<SyncPayload> type, String key, byte[] bytes) {
            this.type = type;
            this.key = key == null ? "" : key;
            this.bytes = bytes == null ? new byte[0] : bytes.clone();
        }

        private String key() {
            return key;
        }

        private byte[] bytes() {
            return bytes.clone();
        }

        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
            return type;
        }
    }
}
