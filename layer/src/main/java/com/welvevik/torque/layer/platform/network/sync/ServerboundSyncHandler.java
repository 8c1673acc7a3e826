/*
 * Callback for a value a player sent to the server, given that player.
 */
package com.welvevik.torque.layer.platform.network.sync;

import com.welvevik.torque.layer.net.minecraft.server.level.ServerPlayer;

@FunctionalInterface
public interface ServerboundSyncHandler<T> {
    void handle(ServerPlayer player, T value);
}
