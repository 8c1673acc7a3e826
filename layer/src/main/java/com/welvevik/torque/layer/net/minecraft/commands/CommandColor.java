/*
 * Colours a reply may use; ForgeCommandSender maps each to a native formatting.
 */
package com.welvevik.torque.layer.net.minecraft.commands;

public enum CommandColor {
    GOLD,
    GREEN,
    RED,
    AQUA,
    LIGHT_PURPLE
}
