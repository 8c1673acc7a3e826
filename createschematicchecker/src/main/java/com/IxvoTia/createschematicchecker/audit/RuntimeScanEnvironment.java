/*
 * Builds one digest covering everything a persisted scan result depends on: platform identity,
 * configuration, the code of selected classes, the item registry and the mod list. Capture runs
 * inside a ScanEpoch check window opened from the current generation, so configuration mutations
 * are held off while the parts are read. The epoch is returned alongside the digest. Each part
 * goes through capturePart, so a failure names the part that broke.
 */
package com.IxvoTia.createschematicchecker.audit;

import com.IxvoTia.createschematicchecker.FancyConfig.ConfigRegister;
import com.IxvoTia.createschematicchecker.core.BlueCore;
import com.IxvoTia.createschematicchecker.core.BlueEngine.NbtFunc;
import com.welvevik.torque.layer.TorqueLayer;
import com.welvevik.torque.layer.platform.Platform;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** Capture the scanner behavior that a persistent result depends on. */
public final class RuntimeScanEnvironment {
  public final String digest;
  /**
   * Generation read before capture; a later beginCheck with this value fails if a configuration
   * mutation has completed since.
   */
  public final long epoch;

  private RuntimeScanEnvironment(String digest, long epoch) {
    this.digest = digest;
    this.epoch = epoch;
  }

  public static RuntimeScanEnvironment capture() throws IOException {
    // snapshot followed by beginCheck holds the read lock for the whole capture, and beginCheck
    // fails if a mutation finished between the two calls.
    long snapshotEpoch = ScanEpoch.snapshot();
    ScanEpoch.beginCheck(snapshotEpoch);
    try {
      Platform platform = TorqueLayer.platform();
      String loader = platform.loaderName();
      String version = platform.minecraftVersion();
      String apiVersion = platform.apiVersion();
      // Empty values are rejected like null ones, so the platform part always holds three
      // non-empty lines.
      if (loader == null || loader.isEmpty() || version == null || version.isEmpty()
          || apiVersion == null || apiVersion.isEmpty()) {
        throw new IOException("Incomplete runtime platform identity");
      }

      Map<String, byte[]> parts = new HashMap<>();
      parts.put("platform", (loader + "\n" + version + "\n" + apiVersion)
          .getBytes(StandardCharsets.UTF_8));
      parts.put("config", capturePart("configuration",
          () -> RuntimeConfigSnapshot.capture(ConfigRegister.class)));
      parts.put("code", capturePart("code", () -> RuntimeCodeSnapshot.capture(
          BlueCore.class, NbtFunc.class, TorqueLayer.class, platform.getClass())));
      parts.put("registry", capturePart("item registry",
          () -> RuntimeRegistrySnapshot.capture(loader, version)));
      parts.put("mods", capturePart("mod list",
          () -> RuntimeModSnapshot.capture(loader)));
      return new RuntimeScanEnvironment(ScanIdentity.digest(parts), snapshotEpoch);
    } catch (RuntimeException e) {
      throw new IOException("Cannot capture scanner environment", e);
    } finally {
      ScanEpoch.endCheck();
    }
  }

  private static byte[] capturePart(String name, CapturePart capture) throws IOException {
    try {
      return capture.capture();
    } catch (IOException | RuntimeException e) {
      // Only the exception's simple class name goes into the message; the original exception is
      // kept as the cause.
      throw new IOException("Cannot capture " + name + " (" + e.getClass().getSimpleName() + ")", e);
    }
  }

  private interface CapturePart {
    byte[] capture() throws IOException;
  }
}
