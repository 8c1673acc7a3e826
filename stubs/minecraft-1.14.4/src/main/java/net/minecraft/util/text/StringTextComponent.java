// Stand-in for Minecraft 1.14.4 (not served by any registry): only the members this project calls.
package net.minecraft.util.text;

public class StringTextComponent implements ITextComponent {
    private final String text;
    private Style style = new Style();

    public StringTextComponent(String text) {
        this.text = text;
    }

    @Override
    public ITextComponent func_150255_a(Style style) {
        this.style = style;
        return this;
    }

    @Override
    public Style func_150256_b() {
        return style;
    }

    @Override
    public String func_150261_e() {
        return text;
    }
}
