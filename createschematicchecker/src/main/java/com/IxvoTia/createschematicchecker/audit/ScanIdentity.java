package com.IxvoTia.createschematicchecker.audit;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * Folds named parts into one 64-character lowercase SHA-256 hex digest. Parts are taken in name
 * order, and each name and value is prefixed with its 4-byte length, so no two different part
 * maps give the same input bytes.
 */
public final class ScanIdentity {
    private ScanIdentity() {
    }

    public static String digest(Map<String, byte[]> parts) {
        MessageDigest digest = RuntimeCodeSnapshot.digest();
        for (Map.Entry<String, byte[]> part : new TreeMap<>(parts).entrySet()) {
            update(digest, part.getKey().getBytes(StandardCharsets.UTF_8));
            update(digest, part.getValue());
        }
        return RuntimeCodeSnapshot.hex(digest.digest());
    }

    private static void update(MessageDigest digest, byte[] bytes) {
        digest.update(ByteBuffer.allocate(Integer.BYTES).putInt(bytes.length).array());
        digest.update(bytes);
    }
}
