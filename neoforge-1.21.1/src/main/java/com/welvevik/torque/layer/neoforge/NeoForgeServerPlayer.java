package com.welvevik.torque.layer.neoforge;

import com.welvevik.torque.layer.net.minecraft.server.level.ServerPlayer;

/**
 * The layer's player over the native one; two are equal when their native players are.
 */
public record NeoForgeServerPlayer(net.minecraft.server.level.ServerPlayer nativePlayer) implements ServerPlayer {
}
