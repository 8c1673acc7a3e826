// Stand-in for Minecraft 1.17.1 (not served by any registry): only the members this project calls.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack {
    private final String textName;
    private final Entity entity;

    public CommandSourceStack(String textName, Entity entity) {
        this.textName = textName;
        this.entity = entity;
    }

    public Entity m_81373_() {
        return entity;
    }

    public String m_81368_() {
        return textName;
    }

    // Sends feedback to the source: the stand-in prints it.
    public void m_81354_(Component message, boolean allowLogging) {
        System.out.println("[to " + textName + "] " + message);
    }
}
