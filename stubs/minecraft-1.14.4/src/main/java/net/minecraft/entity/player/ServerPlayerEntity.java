// Stand-in for Minecraft 1.14.4 (not served by any registry): only the members this project calls.
package net.minecraft.entity.player;

import net.minecraft.entity.Entity;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.util.text.Style;
import net.minecraft.util.text.event.ClickEvent;

public class ServerPlayerEntity extends Entity {
    private final String name;
    // The last message the player received (kept by the stand-in so tests can see it).
    public ITextComponent lastMessage;

    public ServerPlayerEntity(String name) {
        this.name = name;
    }

    public ITextComponent func_200200_C_() {
        return new StringTextComponent(name);
    }

    // Sends a message: the stand-in prints it with its colour and click action.
    public void func_145747_a(ITextComponent component) {
        lastMessage = component;
        Style style = component.func_150256_b();
        ClickEvent click = style.func_150235_h();
        System.out.println("[to " + name + "] " + component.func_150261_e() + " (" + style.func_150215_a()
                + (click == null ? "" : ", click " + click.func_150669_a() + " " + click.func_150668_b()) + ")");
    }
}
