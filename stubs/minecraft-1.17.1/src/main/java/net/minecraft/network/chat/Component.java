// Stand-in for Minecraft 1.17.1 (not served by any registry): only the members this project calls.
package net.minecraft.network.chat;

public interface Component {
    String getString();
}
