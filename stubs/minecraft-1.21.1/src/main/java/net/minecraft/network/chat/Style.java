// Stand-in for Minecraft 1.21.1 (not served by any registry): only the members this project calls.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(ChatFormatting color, ClickEvent clickEvent) {
    public static final Style EMPTY = new Style(null, null);

    public Style withColor(ChatFormatting color) {
        return new Style(color, clickEvent);
    }

    public Style withClickEvent(ClickEvent clickEvent) {
        return new Style(color, clickEvent);
    }
}
