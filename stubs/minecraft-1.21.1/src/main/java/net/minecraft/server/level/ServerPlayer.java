// Stand-in for Minecraft 1.21.1 (not served by any registry): only the members this project calls.
package net.minecraft.server.level;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

/** A connected player known by name; what it is sent is printed to standard output. */
public class ServerPlayer extends Player {
    private final String name;

    public ServerPlayer(String name) {
        this.name = name;
    }

    public Component getName() {
        return Component.literal(name);
    }

    public void sendSystemMessage(Component message) {
        System.out.println("[" + name + "] " + message.getString());
    }
}
