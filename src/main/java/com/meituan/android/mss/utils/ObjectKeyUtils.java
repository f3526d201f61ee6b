package com.meituan.android.mss.utils;

import java.nio.charset.StandardCharsets;

/** String helpers of object storage requests: emptiness, key and path encoding, report ids. */
public final class ObjectKeyUtils {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private ObjectKeyUtils() {
    }

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    /**
     * Percent-encodes the UTF-8 bytes of every character except the unreserved ones
     * (A-Z a-z 0-9 - _ . ~), and '/' too when {@code keepSlash} (a path rather than one key).
     */
    public static String encode(String text, boolean keepSlash) {
        StringBuilder out = new StringBuilder();
        for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
            char c = (char) (b & 0xff);
            boolean unreserved = (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9')
                    || c == '-' || c == '_' || c == '.' || c == '~' || (keepSlash && c == '/');
            if (unreserved) {
                out.append(c);
            } else {
                out.append('%').append(HEX[(b >> 4) & 0xf]).append(HEX[b & 0xf]);
            }
        }
        return out.toString();
    }

    /** The id an upload is reported under: its request type, qualified by the bucket if any. */
    public static String formatRequestType(String requestType, String bucket) {
        return isEmpty(bucket) ? requestType : bucket + "_" + requestType;
    }
}
