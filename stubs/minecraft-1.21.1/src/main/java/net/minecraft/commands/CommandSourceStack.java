// Stand-in for Minecraft 1.21.1 (not served by any registry): only the members this project calls.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final ServerPlayer player;
    private final String textName;
    private final int permissionLevel;

    public CommandSourceStack(ServerPlayer player, String textName, int permissionLevel) {
        this.player = player;
        this.textName = textName;
        this.permissionLevel = permissionLevel;
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    public String getTextName() {
        return textName;
    }

    // Sends a message to the source: the stand-in prints it.
    public void sendSystemMessage(Component message) {
        System.out.println("[" + textName + "] " + message.getString());
    }
}
