// Stand-in for Minecraft 1.14.4 (not served by any registry): only the members this project calls.
package net.minecraft.util.text;

public interface ITextComponent {
    ITextComponent func_150255_a(Style style);

    Style func_150256_b();

    String func_150261_e();

    // The text after its colour's formatting code.
    default String func_150254_d() {
        TextFormatting color = func_150256_b().func_150215_a();
        return (color == null ? "" : "\u00a7" + color.code) + func_150261_e();
    }
}
