/*
 * Lists the mods active in the running loader and encodes them as sorted "id=version" lines in
 * UTF-8. capture picks the Fabric, NeoForge or Forge branch by a substring of the loader name,
 * reaches that loader's API only through reflection, and sends every id and version through add,
 * which rejects malformed or duplicate entries. canonicalize then requires entries for minecraft
 * and createschematicchecker before producing the bytes.
 */
package com.IxvoTia.createschematicchecker.audit;

import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public final class RuntimeModSnapshot {
    private RuntimeModSnapshot() {
    }

    public static byte[] capture(String loader) throws IOException {
        if (loader == null) {
            throw new IOException("Missing loader");
        }
        String name = loader.toLowerCase(Locale.ROOT);
        Map<String, String> mods = new TreeMap<>();
        try {
            // The name is lowercased and "fabric" is tested first; "forge" matches both Forge and
            // NeoForge, and the neo flag then picks the package, so "NeoForge" becomes "neoforge"
            // and uses net.neoforged.
            if (name.contains("fabric")) {
                Class<?> loaderType =
                        Class.forName("net.fabricmc.loader.api.FabricLoader");
                Object instance = loaderType.getMethod("getInstance").invoke(null);
                Object all = loaderType.getMethod("getAllMods").invoke(instance);
                if (!(all instanceof Iterable<?>)) {
                    throw new IOException("Missing Fabric mod list");
                }
                Method metadata = Class.forName("net.fabricmc.loader.api.ModContainer")
                        .getMethod("getMetadata");
                Class<?> metaType = Class.forName("net.fabricmc.loader.api.metadata.ModMetadata");
                Method id = metaType.getMethod("getId");
                Method version = metaType.getMethod("getVersion");
                Method friendly = Class.forName("net.fabricmc.loader.api.Version")
                        .getMethod("getFriendlyString");
                // Fabric versions are taken from Version.getFriendlyString.
                for (Object container : (Iterable<?>) all) {
                    Object info = metadata.invoke(container);
                    add(mods, (String) id.invoke(info),
                            (String) friendly.invoke(version.invoke(info)));
                }
            } else if (name.contains("forge")) {
                boolean neo = name.contains("neoforge");
                Class<?> listType = Class.forName(neo
                        ? "net.neoforged.fml.ModList"
                        : "net.minecraftforge.fml.ModList");
                Object instance = listType.getMethod("get").invoke(null);
                Object all = listType.getMethod("getMods").invoke(instance);
                if (!(all instanceof Iterable<?>)) {
                    throw new IOException("Missing Forge mod list");
                }
                Class<?> infoType = Class.forName(neo
                        ? "net.neoforged.neoforgespi.language.IModInfo"
                        : "net.minecraftforge.forgespi.language.IModInfo");
                Method id = infoType.getMethod("getModId");
                Method version = infoType.getMethod("getVersion");
                for (Object info : (Iterable<?>) all) {
                    // Forge versions are converted with toString; a null version is passed on as
                    // null so add rejects it.
                    Object rawVersion = version.invoke(info);
                    add(mods, (String) id.invoke(info),
                            rawVersion == null ? null : rawVersion.toString());
                }
            } else {
                throw new IOException("Unsupported loader: " + loader);
            }
        } catch (ReflectiveOperationException | LinkageError e) {
            throw new IOException("Cannot inspect active mod list", e);
        }
        return canonicalize(mods);
    }

    /**
     * Ids must be non-empty lowercase letters, digits, '_', '.' or '-', and versions non-empty
     * with no CR or LF, so each mod takes exactly one output line. Because put returns the
     * previous value, a second entry for the same id throws.
     */
    private static void add(Map<String, String> mods, String id, String version)
            throws IOException {
        if (id == null || !id.matches("[a-z0-9_.-]+") || version == null
                || version.isEmpty() || version.indexOf('\n') >= 0
                || version.indexOf('\r') >= 0
                || mods.put(id, version) != null) {
            throw new IOException("Invalid active mod identity");
        }
    }

    /**
     * Copies into a new TreeMap so output is sorted by id even when the caller's map is not.
     * Example: {minecraft=b, createschematicchecker=a} yields
     * "createschematicchecker=a\nminecraft=b\n".
     */
    static byte[] canonicalize(Map<String, String> mods) throws IOException {
        if (!mods.containsKey("minecraft") || !mods.containsKey("createschematicchecker")) {
            throw new IOException("Incomplete active mod list");
        }
        StringBuilder out = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(mods).entrySet()) {
            out.append(entry.getKey()).append('=').append(entry.getValue()).append('\n');
        }
        return out.toString().getBytes(StandardCharsets.UTF_8);
    }
}
