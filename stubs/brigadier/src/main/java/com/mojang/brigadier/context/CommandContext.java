// Stand-in for Mojang's brigadier (not served by any registry): only the members this project calls.
package com.mojang.brigadier.context;

import com.mojang.brigadier.tree.CommandNode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandContext<S> {
    private final S source;
    private final List<ParsedCommandNode<S>> nodes = new ArrayList<>();
    private final Map<String, Object> arguments = new HashMap<>();

    public CommandContext(S source) {
        this.source = source;
    }

    public S getSource() {
        return source;
    }

    public List<ParsedCommandNode<S>> getNodes() {
        return nodes;
    }

    public <V> V getArgument(String name, Class<V> clazz) {
        Object value = arguments.get(name);
        if (!clazz.isInstance(value)) {
            throw new IllegalArgumentException("No " + clazz.getSimpleName() + " argument '" + name + "'");
        }
        return clazz.cast(value);
    }

    /**
     * Brigadier fills a separate CommandContextBuilder during parsing and keeps CommandContext
     * immutable; this stub changes the context itself.
     */
    public void withNode(CommandNode<S> node) {
        nodes.add(new ParsedCommandNode<>(node));
    }

    public void withArgument(String name, Object value) {
        arguments.put(name, value);
    }
}
