/*
 * Adapts the platform-neutral command-building API onto Brigadier builders for the Minecraft
 * command dispatcher. literal and stringArgument wrap fresh builders; requiresPermission, executes
 * and then() change the wrapped builder in place and return the same node, and register() hands a
 * root literal to the dispatcher. Each executed command first rejects empty string arguments, then
 * runs the action with the source wrapped in a NeoForgeCommandSender.
 */
package com.welvevik.torque.layer.neoforge.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.ParsedCommandNode;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.welvevik.torque.layer.net.minecraft.commands.CommandAction;
import com.welvevik.torque.layer.net.minecraft.commands.CommandArgumentsAction;
import com.welvevik.torque.layer.net.minecraft.commands.CommandNode;
import com.welvevik.torque.layer.net.minecraft.commands.CommandRegistrar;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;

public class NeoForgeCommandRegistrar implements CommandRegistrar {
    private final CommandDispatcher<CommandSourceStack> dispatcher;

    public NeoForgeCommandRegistrar(CommandDispatcher<CommandSourceStack> dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public CommandNode literal(String name) {
        return new Node(Commands.literal(name));
    }

    @Override
    public CommandNode stringArgument(String name) {
        // string() accepts a single word or a quoted phrase, so an empty quoted string can parse.
        return new Node(RequiredArgumentBuilder.argument(name, StringArgumentType.string()));
    }

    @Override
    public void register(CommandNode node) {
        // The node must come from this registrar's literal(); an argument node or a foreign
        // CommandNode fails the cast.
        dispatcher.register((LiteralArgumentBuilder<CommandSourceStack>) ((Node) node).nativeNode());
    }

    private static final class Node implements CommandNode {
        private final ArgumentBuilder<CommandSourceStack, ?> node;

        private Node(ArgumentBuilder<CommandSourceStack, ?> node) {
            this.node = node;
        }

        @Override
        public CommandNode requiresPermission(int permissionLevel) {
            // Brigadier keeps one requirement per builder, so a later call replaces an earlier
            // level.
            node.requires(source -> source.hasPermission(permissionLevel));
            return this;
        }

        @Override
        public CommandNode executes(CommandAction action) {
            // Brigadier keeps one command per builder, so executes and executesWithArguments
            // replace each other.
            node.executes(context -> {
                validateStrings(context);
                return action.run(new NeoForgeCommandSender(context.getSource()));
            });
            return this;
        }

        @Override
        public CommandNode executesWithArguments(CommandArgumentsAction action) {
            node.executes(context -> {
                validateStrings(context);
                // Arguments are looked up by name on demand; asking for a name not on the parsed
                // path makes Brigadier throw.
                return action.run(new NeoForgeCommandSender(context.getSource()), name -> StringArgumentType.getString(context, name));
            });
            return this;
        }

        /**
         * Checks every parsed string argument along the path, including those on parent nodes, so
         * a command typed with "" fails as a syntax error before the action runs.
         */
        private static void validateStrings(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
            for (ParsedCommandNode<CommandSourceStack> parsedNode : context.getNodes()) {
                if (parsedNode.getNode() instanceof ArgumentCommandNode<?, ?> argument
                    && argument.getType() instanceof StringArgumentType) {
                    if (StringArgumentType.getString(context, argument.getName()).isEmpty()) {
                        throw new SimpleCommandExceptionType(new LiteralMessage("String argument cannot be empty")).create();
                    }
                }
            }
        }

        @Override
        public CommandNode then(CommandNode child) {
            // Brigadier builds the child here, so the child must be fully configured before it is
            // attached; later changes to it are not seen.
            node.then(((Node) child).nativeNode());
            return this;
        }

        private ArgumentBuilder<CommandSourceStack, ?> nativeNode() {
            return node;
        }
    }
}
