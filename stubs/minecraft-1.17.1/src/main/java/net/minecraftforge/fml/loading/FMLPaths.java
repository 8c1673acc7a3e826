// Stand-in for Forge 1.17.1 (not served by any registry): only the members this project calls.
// The game directory is the working directory, as on a real server.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR;

    public Path get() {
        return Path.of("").toAbsolutePath();
    }
}
