// Stand-in for Forge 1.14.4 (not served by any registry): only the members this project calls.
package net.minecraftforge.fml.common;

public @interface Mod {
    String value();
}
