// Stand-in for Minecraft 1.17.1 (not served by any registry): only the members this project calls.
package net.minecraft.network.chat;

public class TextComponent implements Component {
    private final String text;
    private Style style = Style.f_131099_;

    public TextComponent(String text) {
        this.text = text;
    }

    public TextComponent m_6270_(Style style) {
        this.style = style;
        return this;
    }

    @Override
    public String getString() {
        return text;
    }

    @Override
    public String toString() {
        return text + style;
    }
}
