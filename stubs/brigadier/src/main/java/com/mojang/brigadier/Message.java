// Stand-in for Mojang's brigadier (not served by any registry): only the members this project calls.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
