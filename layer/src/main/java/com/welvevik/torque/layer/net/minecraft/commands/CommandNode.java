/*
 * Chainable builder for a command tree; executesWithArguments throws UnsupportedOperationException
 * unless a loader's node overrides it.
 */
package com.welvevik.torque.layer.net.minecraft.commands;

public interface CommandNode {
    CommandNode requiresPermission(int level);

    CommandNode executes(CommandAction action);

    default CommandNode executesWithArguments(CommandArgumentsAction action) {
        throw new UnsupportedOperationException("This loader's command layer has no command arguments");
    }

    CommandNode then(CommandNode child);
}
