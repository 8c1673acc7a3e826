/*
 * Identity of a sync channel, plus a factory for its typed fields.
 */
package com.welvevik.torque.layer.platform.network.sync;

public interface SyncChannel {
    String id();

    String modId();

    String name();

    String protocolVersion();

    <T> SyncField<T> field(String key, SyncValueCodec<T> codec);
}
