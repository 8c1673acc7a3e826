/*
 * Makes literal nodes and registers finished trees; stringArgument throws
 * UnsupportedOperationException unless a loader overrides it.
 */
package com.welvevik.torque.layer.net.minecraft.commands;

public interface CommandRegistrar {
    CommandNode literal(String name);

    default CommandNode stringArgument(String name) {
        throw new UnsupportedOperationException("This loader's command layer has no string arguments");
    }

    void register(CommandNode node);
}
