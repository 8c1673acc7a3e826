// Stand-in for Mojang's brigadier (not served by any registry): only the members this project calls.
package com.mojang.brigadier.context;

import com.mojang.brigadier.tree.CommandNode;

public class ParsedCommandNode<S> {
    private final CommandNode<S> node;

    public ParsedCommandNode(CommandNode<S> node) {
        this.node = node;
    }

    public CommandNode<S> getNode() {
        return node;
    }
}
