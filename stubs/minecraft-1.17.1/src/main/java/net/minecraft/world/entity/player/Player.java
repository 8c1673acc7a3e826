// Stand-in for Minecraft 1.17.1 (not served by any registry): only the members this project calls.
// A received message is printed to standard output.
package net.minecraft.world.entity.player;

import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.world.entity.Entity;

public class Player extends Entity {
    private final String name;

    public Player(String name) {
        this.name = name;
    }

    public Component m_7755_() {
        return new TextComponent(name);
    }

    public void m_6352_(Component message, UUID sender) {
        System.out.println("[to " + name + "] " + message);
    }
}
