package com.IxvoTia.createschematicchecker.audit;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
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
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("SHA-256 unavailable", e);
        }
        for (Map.Entry<String, byte[]> part : new TreeMap<>(parts).entrySet()) {
            update(digest, part.getKey().getBytes(StandardCharsets.UTF_8));
            update(digest, part.getValue());
        }
        StringBuilder hex = new StringBuilder(64);
        for (byte value : digest.digest()) hex.append(String.format(Locale.ROOT, "%02x", value & 0xff));
        return hex.toString();
    }

    private static void update(MessageDigest digest, byte[] bytes) {
        digest.update(ByteBuffer.allocate(Integer.BYTES).putInt(bytes.length).array());
        digest.update(bytes);
    }
}
