/*
 * Wraps a Brigadier dispatcher in a new ForgeCommandRegistrar and passes it to the callback, so
 * callers register commands through the layer's CommandRegistrar interface instead of the native
 * dispatcher.
 */
package com.welvevik.torque.layer.forge.command;

import com.mojang.brigadier.CommandDispatcher;
import com.welvevik.torque.layer.net.minecraft.commands.CommandRegistrar;

import java.util.function.Consumer;

import net.minecraft.command.CommandSource;

public final class ForgeCommandEvents {
    private ForgeCommandEvents() {
    }

    public static void register(CommandDispatcher<CommandSource> dispatcher, Consumer<CommandRegistrar> registration) {
        registration.accept(new ForgeCommandRegistrar(dispatcher));
    }
}
