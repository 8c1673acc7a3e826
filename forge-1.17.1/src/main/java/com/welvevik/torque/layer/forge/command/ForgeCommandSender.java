/*
 * Adapts a native command source to the layer's CommandSender. The constructor decides once
 * whether the source's entity is a player, and that choice fixes both the reported name and the
 * route every reply takes. Replies become a text component coloured through toNative, and
 * clickable ones also carry an OPEN_URL click event with the given url.
 */
package com.welvevik.torque.layer.forge.command;

import com.welvevik.torque.layer.net.minecraft.commands.CommandColor;
import com.welvevik.torque.layer.net.minecraft.commands.CommandSender;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.world.entity.player.Player;

public class ForgeCommandSender implements CommandSender {
    private final CommandSourceStack source;
    private final Player player;

    public ForgeCommandSender(CommandSourceStack source) {
        this.source = source;
        // A non-player entity and a missing entity both leave player null, so such a sender
        // reports no player.
        this.player = source.m_81373_() instanceof Player playerEntity ? playerEntity : null;
    }

    @Override
    public String getNameString() {
        return player == null ? source.m_81368_() : player.m_7755_().getString();
    }

    @Override
    public boolean hasPlayer() {
        return player != null;
    }

    @Override
    public void send(String message, CommandColor color) {
        TextComponent component = new TextComponent(message).m_6270_(Style.f_131099_.m_131140_(toNative(color)));
        // Players are messaged directly; other senders reply through the source stack.
        if (player != null) {
            player.m_6352_(component, Util.f_137441_);
        } else {
            source.m_81354_(component, false);
        }
    }

    @Override
    public void sendClickable(String message, CommandColor color, String url) {
        TextComponent component = new TextComponent(message).m_6270_(Style.f_131099_.m_131142_(new ClickEvent(ClickEvent.Action.OPEN_URL, url)).m_131140_(toNative(color)));
        if (player != null) {
            player.m_6352_(component, Util.f_137441_);
        } else {
            source.m_81354_(component, false);
        }
    }

    private static ChatFormatting toNative(CommandColor color) {
        // A switch expression over an enum must be exhaustive, so a new CommandColor constant
        // stops this compiling until a case is added; a null color throws NullPointerException.
        return switch (color) {
            case GOLD -> ChatFormatting.GOLD;
            case GREEN -> ChatFormatting.GREEN;
            case RED -> ChatFormatting.RED;
            case AQUA -> ChatFormatting.AQUA;
            case LIGHT_PURPLE -> ChatFormatting.LIGHT_PURPLE;
        };
    }
}
