/*
 * Computes an HMAC-SHA1 digest of a string under a string key, taking both as UTF-8 bytes.
 */
package com.meituan.android.mss.utils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** HMAC-SHA1 of request signatures. */
public final class CryptoUtils {
    private CryptoUtils() {
    }

    public static byte[] hmacSign(String data, String key) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        // Returns the raw 20-byte digest, not encoded as text.
        return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
    }
}
