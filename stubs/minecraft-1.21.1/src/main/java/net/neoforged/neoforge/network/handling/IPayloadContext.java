// Stand-in for NeoForge 1.21.1 (not served by any registry): only the members this project calls.
package net.neoforged.neoforge.network.handling;

import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    PacketFlow flow();

    Player player();
}
