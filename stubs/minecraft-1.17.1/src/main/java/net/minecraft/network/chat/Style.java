// Stand-in for Minecraft 1.17.1 (not served by any registry): only the members this project calls.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(ChatFormatting color, ClickEvent click) {
    public static final Style f_131099_ = new Style(null, null);

    public Style m_131140_(ChatFormatting color) {
        return new Style(color, click);
    }

    public Style m_131142_(ClickEvent click) {
        return new Style(color, click);
    }

    @Override
    public String toString() {
        return (color == null ? "" : " (" + color + ")") + (click == null ? "" : " " + click);
    }
}
