// Stand-in for NeoForge 1.21.1 (not served by any registry): only the members this project calls.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    /** The working directory, as on a real server. */
    GAMEDIR;

    public Path get() {
        return Path.of("").toAbsolutePath();
    }
}
