package com.welvevik.torque.layer;

public final class TorqueVersion {
    private TorqueVersion() {
    }

    /**
     * The Implementation-Version of the class's package, or "dev" when the class was not loaded
     * from a jar that names one.
     */
    public static String detect(Class<?> type) {
        Package pkg = type.getPackage();
        String version = pkg == null ? null : pkg.getImplementationVersion();
        return version == null || version.isEmpty() ? "dev" : version;
    }
}
