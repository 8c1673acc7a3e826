// Stand-in for Minecraft 1.14.4 (not served by any registry): only the members this project calls.
package net.minecraft.command;

import net.minecraft.entity.Entity;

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
}
