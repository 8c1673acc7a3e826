/*
 * Body of a command: receives whoever ran it and returns an int.
 */
package com.welvevik.torque.layer.net.minecraft.commands;

@FunctionalInterface
public interface CommandAction {
    int run(CommandSender sender);
}
