// Stand-in for Minecraft 1.21.1 (not served by any registry): only the members this project calls.
package net.minecraft;

public enum ChatFormatting {
    GOLD,
    GREEN,
    RED,
    AQUA,
    LIGHT_PURPLE
}
