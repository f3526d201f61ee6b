/*
 * Hashes the bytes with MD5 and writes each of the 16 digest bytes as two hex digits.
 */
package com.sankuai.common.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** A file-name-safe hash of some bytes: their MD5 in lower-case hex. */
public final class HashUtils {
    private HashUtils() {
    }

    public static String hash(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder(32);
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                // Masking turns a signed byte into 0..255, so -1 prints as ff, and %02x pads, so
                // 10 prints as 0a.
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
