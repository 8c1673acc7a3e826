/*
 * init may run more than once, each call replacing the stored platform, and platform() throws
 * IllegalStateException until a non-null one is stored.
 */
package com.welvevik.torque.layer;

import com.welvevik.torque.layer.platform.Platform;

/**
 * Holds the platform that the loader-specific mod installed at start.
 */
public final class TorqueLayer {
    private static volatile Platform platform;

    private TorqueLayer() {
    }

    public static void init(Platform value) {
        platform = value;
    }

    public static Platform platform() {
        // A single volatile read, so the null check and the return see the same value.
        Platform current = platform;
        if (current == null) {
            throw new IllegalStateException("TorqueLayer is not initialized");
        }
        return current;
    }
}
