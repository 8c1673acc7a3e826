// Stand-in for Minecraft 1.14.4 (not served by any registry): only the members this project calls.
package net.minecraft.util.text;

public enum TextFormatting {
    GOLD('6'), GREEN('a'), AQUA('b'), RED('c'), LIGHT_PURPLE('d');

    final char code;

    TextFormatting(char code) {
        this.code = code;
    }
}
