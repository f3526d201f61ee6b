package com.alipay.sdk.m.b0;

import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Helpers the shrinker placed in this package: the key a map key's request info is encrypted
 * under, and the offline web container's log line.
 */
public final class c_2 {
    private c_2() {
    }

    /** The hex MD5 of the map key, "" for none. */
    public static String K(String mapKey) {
        if (mapKey == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(mapKey.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** Logs a message under the given tag. */
    public static void G(String message, String tag) {
        Log.d(tag, String.valueOf(message));
    }
}
