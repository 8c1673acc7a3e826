package com.welvevik.torque.layer.net.minecraft.commands;

import java.util.function.Function;

/**
 * An action that also reads the command's arguments: the function maps an argument name to the
 * string that was typed for it.
 */
@FunctionalInterface
public interface CommandArgumentsAction {
    int run(CommandSender sender, Function<String, String> arguments);
}
