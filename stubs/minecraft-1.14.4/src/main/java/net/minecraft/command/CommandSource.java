// Stand-in for Minecraft 1.14.4 (not served by any registry): only the members this project calls.
package net.minecraft.command;

import net.minecraft.entity.Entity;
import net.minecraft.util.text.ITextComponent;

public record CommandSource(Entity entity, String name, int permissionLevel) {
    public Entity func_197022_f() {
        return entity;
    }

    public String func_197037_c() {
        return name;
    }

    public boolean func_197034_c(int level) {
        return permissionLevel >= level;
    }

    // Sends feedback to the source: the stand-in prints its text.
    public void func_197030_a(ITextComponent message, boolean allowLogging) {
        System.out.println("[to " + name + "] " + message.func_150261_e());
    }
}
