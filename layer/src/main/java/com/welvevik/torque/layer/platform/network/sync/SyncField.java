package com.welvevik.torque.layer.platform.network.sync;

import com.welvevik.torque.layer.net.minecraft.server.level.ServerPlayer;

import java.util.function.Consumer;

/**
 * One keyed value of a sync channel: handlers for each side, and a send in each direction.
 */
public interface SyncField<T> {
    String key();

    SyncField<T> onClient(Consumer<T> handler);

    SyncField<T> onServer(ServerboundSyncHandler<T> handler);

    void toClient(ServerPlayer player, T value);

    void toServer(T value);
}
