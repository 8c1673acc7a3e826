/*
 * Adapts a 1.14.4 CommandSource to the layer's CommandSender. If the source's entity is a
 * ServerPlayerEntity, that player is captured once at construction. The player then decides both
 * the name and where messages go. Each message becomes a string text component styled with the
 * mapped colour, and sendClickable adds an open-URL click event. Messages go to the player when
 * there is one, and to the source otherwise.
 */
package com.welvevik.torque.layer.forge.command;

import com.welvevik.torque.layer.net.minecraft.commands.CommandColor;
import com.welvevik.torque.layer.net.minecraft.commands.CommandSender;

import net.minecraft.command.CommandSource;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.util.text.Style;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.util.text.event.ClickEvent;

public class ForgeCommandSender implements CommandSender {
    private final CommandSource source;
    private final ServerPlayerEntity player;

    public ForgeCommandSender(CommandSource source) {
        this.source = source;
        // Any other entity, or none, leaves player null, and every later call then falls back to
        // the source.
        this.player = source.func_197022_f() instanceof ServerPlayerEntity playerEntity ? playerEntity : null;
    }

    @Override
    public String getNameString() {
        // With no player the name comes from the source; otherwise it comes from the player.
        return player == null ? source.func_197037_c() : player.func_200200_C_().func_150254_d();
    }

    @Override
    public boolean hasPlayer() {
        return player != null;
    }

    @Override
    public void send(String message, CommandColor color) {
        ITextComponent component = new StringTextComponent(message);
        component.func_150255_a(new Style().func_150238_a(toNative(color)));
        if (player != null) {
            player.func_145747_a(component);
        } else {
            source.func_197030_a(component, false);
        }
    }

    @Override
    public void sendClickable(String message, CommandColor color, String url) {
        ITextComponent component = new StringTextComponent(message);
        // The click event and the colour share one Style, so the clickable line keeps its colour;
        // the layer test reads both back.
        component.func_150255_a(new Style()
                .func_150241_a(new ClickEvent(ClickEvent.Action.OPEN_URL, url))
                .func_150238_a(toNative(color)));
        if (player != null) {
            player.func_145747_a(component);
        } else {
            source.func_197030_a(component, false);
        }
    }

    /**
     * Only these five colours map to native formatting; any other CommandColor throws
     * IllegalArgumentException before anything is sent.
     */
    private static TextFormatting toNative(CommandColor color) {
        switch (color) {
            case GOLD:
                return TextFormatting.GOLD;
            case GREEN:
                return TextFormatting.GREEN;
            case RED:
                return TextFormatting.RED;
            case AQUA:
                return TextFormatting.AQUA;
            case LIGHT_PURPLE:
                return TextFormatting.LIGHT_PURPLE;
            default:
                throw new IllegalArgumentException("Unsupported command color: " + color);
        }
    }
}
