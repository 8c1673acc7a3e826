// Stand-in for Minecraft 1.21.1 (not served by any registry): only the members this project calls.
package net.minecraft.network.protocol;

public enum PacketFlow {
    SERVERBOUND,
    CLIENTBOUND
}
