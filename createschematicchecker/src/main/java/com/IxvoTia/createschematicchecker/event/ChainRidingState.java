/*
 * Records a position together with the game tick it was taken at.
 */
package com.IxvoTia.createschematicchecker.event;

import net.minecraft.world.phys.Vec3;

public record ChainRidingState(
    Vec3 position,
    long tick
) {}
