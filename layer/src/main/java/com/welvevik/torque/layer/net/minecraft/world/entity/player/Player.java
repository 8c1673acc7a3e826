/*
 * Player marker with no members; code can only pass it along or test its type.
 */
package com.welvevik.torque.layer.net.minecraft.world.entity.player;

public interface Player {
}
