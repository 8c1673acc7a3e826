// Stand-in for Minecraft 1.14.4 (not served by any registry): only the members this project calls.
package net.minecraft.util.text.event;

public record ClickEvent(Action action, String value) {
    public Action func_150669_a() {
        return action;
    }

    public String func_150668_b() {
        return value;
    }

    public enum Action {
        OPEN_URL
    }
}
