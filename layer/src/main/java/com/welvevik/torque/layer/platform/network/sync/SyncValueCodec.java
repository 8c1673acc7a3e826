/*
 * Turns field values into bytes for sending, and bytes back into values on receipt.
 */
package com.welvevik.torque.layer.platform.network.sync;

public interface SyncValueCodec<T> {
    byte[] encode(T value);

    T decode(byte[] bytes);
}
