/*
 * Declares a Player subtype that adds no members of its own.
 */
package com.welvevik.torque.layer.net.minecraft.server.level;

import com.welvevik.torque.layer.net.minecraft.world.entity.player.Player;

public interface ServerPlayer extends Player {
}
