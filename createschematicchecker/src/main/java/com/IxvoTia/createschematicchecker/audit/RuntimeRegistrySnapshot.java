/*
 * Turns the running game's item registry into a canonical byte snapshot: validated registry keys,
 * sorted, one per line in UTF-8, so the same item set always gives the same bytes whatever order
 * the registry iterates in. capture picks a reflective route from the loader name. Both routes
 * that walk the registry end in canonicalize, which checks the key grammar, rejects duplicates and
 * requires minecraft:air to be present. Reflection and linkage failures all surface as
 * IOException, so callers handle a single failure type.
 */
package com.IxvoTia.createschematicchecker.audit;

import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

/** Capture an order-independent key snapshot of the live item registry. */
public final class RuntimeRegistrySnapshot {
  private RuntimeRegistrySnapshot() {}

  /**
   * Loader matching is a case-insensitive substring test under Locale.ROOT, so NeoForge becomes
   * neoforge. minecraftVersion is only consulted on the Fabric route.
   */
  public static byte[] capture(String loader, String minecraftVersion) throws IOException {
    if (loader == null || minecraftVersion == null) throw new IOException("Missing platform identity");
    String normalized = loader.toLowerCase(Locale.ROOT);
    try {
      // NeoForge is tested before Forge because any name containing neoforge also contains forge;
      // swapping the two checks would send NeoForge down the Forge path.
      if (normalized.contains("neoforge")) {
        Class<?> registries = Class.forName("net.minecraft.core.registries.BuiltInRegistries");
        Object items = registries.getField("ITEM").get(null);
        Method getKey = Class.forName("net.minecraft.core.Registry").getMethod("getKey", Object.class);
        return fromRegistry(items, getKey);
      }
      if (normalized.contains("forge")) {
        Class<?> forge = Class.forName("net.minecraftforge.registries.ForgeRegistries");
        Object items = forge.getField("ITEMS").get(null);
        Class<?> registryClass = Class.forName("net.minecraftforge.registries.IForgeRegistry");
        Object keys = registryClass.getMethod("getKeys").invoke(items);
        // If getKeys does not return an Iterable, the snapshot fails instead of yielding an empty
        // key list.
        if (!(keys instanceof Iterable<?> iterable)) throw new IOException("Forge registry keys are unavailable");
        return canonicalize(iterable);
      }
      if (normalized.contains("fabric")) return fabric(minecraftVersion);
      throw new IOException("Unsupported loader: " + loader);
    } catch (ReflectiveOperationException | LinkageError e) {
      throw new IOException("Cannot inspect the runtime item registry", e);
    }
  }

  private static byte[] fabric(String version) throws ReflectiveOperationException, IOException {
    Class<?> fabric = Class.forName("net.fabricmc.loader.api.FabricLoader");
    Object loader = fabric.getMethod("getInstance").invoke(null);
    Object resolver = fabric.getMethod("getMappingResolver").invoke(loader);
    Class<?> mappings = Class.forName("net.fabricmc.loader.api.MappingResolver");
    Method mapClass = mappings.getMethod("mapClassName", String.class, String.class);
    Method mapField = mappings.getMethod("mapFieldName", String.class, String.class, String.class, String.class);
    Method mapMethod = mappings.getMethod("mapMethodName", String.class, String.class, String.class, String.class);
    // Versions starting with 1.18. or 1.19. use the older holder, field and type names; every
    // other version string, including unrecognised ones, takes the modern set.
    boolean modern = !(version.startsWith("1.18.") || version.startsWith("1.19."));
    String holder = modern ? "net.minecraft.class_7923" : "net.minecraft.class_2378";
    String field = modern ? "field_41178" : "field_11142";
    String holderType = modern ? "Lnet/minecraft/class_7922;" : "Lnet/minecraft/class_2348;";
    // The intermediary names are translated by the Fabric mapping resolver into the names the
    // running game uses, and only then are the class, field and method looked up.
    String runtimeHolder = (String) mapClass.invoke(resolver, "intermediary", holder);
    String runtimeField = (String) mapField.invoke(resolver, "intermediary", holder, field, holderType);
    Object registry = Class.forName(runtimeHolder).getField(runtimeField).get(null);
    String registryType = (String) mapClass.invoke(resolver, "intermediary", "net.minecraft.class_2378");
    String getId = (String) mapMethod.invoke(resolver, "intermediary", "net.minecraft.class_2378",
        "method_10221", "(Ljava/lang/Object;)Lnet/minecraft/class_2960;");
    Method getKey = Class.forName(registryType).getMethod(getId, Object.class);
    return fromRegistry(registry, getKey);
  }

  /**
   * Walks the registry and asks getKey for each entry's key. A null key or a repeated toString
   * aborts. The collected set still passes through canonicalize for the grammar and completeness
   * checks.
   */
  private static byte[] fromRegistry(Object registry, Method getKey) throws ReflectiveOperationException, IOException {
    if (!(registry instanceof Iterable<?> iterable)) throw new IOException("Item registry is not iterable");
    Set<String> keys = new TreeSet<>();
    for (Object item : iterable) {
      Object key = getKey.invoke(registry, item);
      if (key == null || !keys.add(key.toString())) throw new IOException("Invalid or duplicate item registry key");
    }
    return canonicalize(keys);
  }

  /**
   * Each key is validated, sorted by TreeSet's natural order and followed by a newline. For
   * example, {minecraft:stone, minecraft:air} becomes "minecraft:air\nminecraft:stone\n".
   */
  static byte[] canonicalize(Iterable<?> rawKeys) throws IOException {
    Set<String> keys = new TreeSet<>();
    for (Object raw : rawKeys) {
      // Mirrors the resource location namespace and path grammar.
      if (raw == null || !raw.toString().matches("[a-z0-9_.-]+:[a-z0-9_./-]+") || !keys.add(raw.toString())) {
        throw new IOException("Invalid or duplicate item registry key");
      }
    }
    // A set without air is rejected as an incomplete registry.
    if (!keys.contains("minecraft:air")) throw new IOException("Incomplete item registry");
    StringBuilder text = new StringBuilder();
    for (String key : keys) text.append(key).append('\n');
    return text.toString().getBytes(StandardCharsets.UTF_8);
  }
}
