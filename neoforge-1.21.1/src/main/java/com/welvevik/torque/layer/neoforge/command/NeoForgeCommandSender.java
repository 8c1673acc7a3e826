/*
 * Adapts a native command source to the layer's command sender. The constructor resolves the
 * source's player once, and the methods branch on it: the name comes from the player or from the
 * source's text name, and each message becomes a literal component with a mapped colour, sent to
 * the player when there is one and to the source otherwise.
 */
package com.welvevik.torque.layer.neoforge.command;

import com.welvevik.torque.layer.net.minecraft.commands.CommandColor;
import com.welvevik.torque.layer.net.minecraft.commands.CommandSender;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.server.level.ServerPlayer;

public class NeoForgeCommandSender implements CommandSender {
    private final CommandSourceStack source;
    private final ServerPlayer player;

    public NeoForgeCommandSender(CommandSourceStack source) {
        this.source = source;
        // Null when the source has no player, and each method below then falls back to the source.
        this.player = source.getPlayer();
    }

    @Override
    public String getNameString() {
        return player == null ? source.getTextName() : player.getName().getString();
    }

    @Override
    public boolean hasPlayer() {
        return player != null;
    }

    @Override
    public void send(String message, CommandColor color) {
        Component component = Component.literal(message).setStyle(Style.EMPTY.withColor(toNative(color)));
        if (player != null) {
            player.sendSystemMessage(component);
        } else {
            source.sendSystemMessage(component);
        }
    }

    @Override
    public void sendClickable(String message, CommandColor color, String url) {
        // The click event opens the given URL, and the colour is added after it, so the style
        // carries both.
        Component component = Component.literal(message).setStyle(Style.EMPTY.withClickEvent(new ClickEvent(ClickEvent.Action.OPEN_URL, url)).withColor(toNative(color)));
        if (player != null) {
            player.sendSystemMessage(component);
        } else {
            source.sendSystemMessage(component);
        }
    }

    private static ChatFormatting toNative(CommandColor color) {
        // The switch expression has no default, so every CommandColor constant needs a case here
        // or the code will not compile.
        return switch (color) {
            case GOLD -> ChatFormatting.GOLD;
            case GREEN -> ChatFormatting.GREEN;
            case RED -> ChatFormatting.RED;
            case AQUA -> ChatFormatting.AQUA;
            case LIGHT_PURPLE -> ChatFormatting.LIGHT_PURPLE;
        };
    }
}
