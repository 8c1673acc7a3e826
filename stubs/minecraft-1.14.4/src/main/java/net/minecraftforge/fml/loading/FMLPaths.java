// Stand-in for Forge 1.14.4 (not served by any registry): only the members this project calls.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR;

    // The game directory: the working directory, as on a server.
    public Path get() {
        return Path.of("").toAbsolutePath();
    }
}
