/*
 * Adapts the layer's command-building interface onto Brigadier: literal creates a Node wrapping a
 * native literal builder, each fluent method configures that builder and returns the same Node,
 * and register hands the finished builder to the dispatcher.
 */
package com.welvevik.torque.layer.forge.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.welvevik.torque.layer.net.minecraft.commands.CommandAction;
import com.welvevik.torque.layer.net.minecraft.commands.CommandNode;
import com.welvevik.torque.layer.net.minecraft.commands.CommandRegistrar;

import net.minecraft.command.CommandSource;

public class ForgeCommandRegistrar implements CommandRegistrar {
    private final CommandDispatcher<CommandSource> dispatcher;

    public ForgeCommandRegistrar(CommandDispatcher<CommandSource> dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public CommandNode literal(String name) {
        return new Node(LiteralArgumentBuilder.literal(name));
    }

    @Override
    public void register(CommandNode node) {
        // The cast means only nodes made by a ForgeCommandRegistrar's literal can be registered;
        // other CommandNode implementations throw ClassCastException.
        dispatcher.register(((Node) node).nativeNode());
    }

    private static final class Node implements CommandNode {
        private final LiteralArgumentBuilder<CommandSource> node;

        private Node(LiteralArgumentBuilder<CommandSource> node) {
            this.node = node;
        }

        @Override
        public CommandNode requiresPermission(int level) {
            // Brigadier keeps one requirement predicate, so a second call replaces the first.
            node.requires(source -> source.func_197034_c(level));
            return this;
        }

        @Override
        public CommandNode executes(CommandAction action) {
            // Each run wraps the native source in a new ForgeCommandSender and returns the
            // action's result as Brigadier's command result.
            node.executes(context -> action.run(new ForgeCommandSender(context.getSource())));
            return this;
        }

        @Override
        public CommandNode then(CommandNode child) {
            node.then(((Node) child).nativeNode());
            return this;
        }

        private LiteralArgumentBuilder<CommandSource> nativeNode() {
            return node;
        }
    }
}
