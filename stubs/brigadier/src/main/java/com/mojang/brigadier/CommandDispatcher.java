// Stand-in for Mojang's brigadier (not served by any registry): only the members this project calls.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new LiteralCommandNode<>("", null, source -> true);

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    // Walks the tree from the root, one space-separated node at a time, then runs the last node's command.
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        CommandContext<S> context = new CommandContext<>(source);
        CommandNode<S> node = root;
        while (reader.canRead()) {
            if (node != root) {
                reader.setCursor(reader.getCursor() + 1);
            }
            node = parseChild(node, reader, context);
        }
        if (node.getCommand() == null) {
            throw reader.error("Incomplete command");
        }
        return node.getCommand().run(context);
    }

    /**
     * Children are tried in insertion order and the first that parses wins, with no backtracking
     * if a later word fails; Brigadier instead parses every fitting child and keeps the best
     * result.
     */
    private CommandNode<S> parseChild(CommandNode<S> node, StringReader reader, CommandContext<S> context)
            throws CommandSyntaxException {
        int start = reader.getCursor();
        CommandSyntaxException failure = reader.error("Unknown or incomplete command");
        for (CommandNode<S> child : node.getChildren()) {
            try {
                if (child.canUse(context.getSource()) && child.parse(reader, context)) {
                    if (reader.canRead() && reader.peek() != ' ') {
                        throw reader.error("Expected whitespace to end one argument");
                    }
                    context.withNode(child);
                    return child;
                }
            } catch (CommandSyntaxException e) {
                failure = e;
            }
            reader.setCursor(start);
        }
        throw failure;
    }
}
