// Stand-in for Glide 3's Util (com.bumptech.glide.util.Util): Glide 3 is not served. Only the
// digest-to-hex helper that cache key names are made with.
package com.bumptech.glide.util;

public final class Util {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private Util() {
    }

    public static String sha256BytesToHex(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            int v = bytes[i] & 0xFF;
            chars[i * 2] = HEX[v >>> 4];
            chars[i * 2 + 1] = HEX[v & 0x0F];
        }
        return new String(chars);
    }
}
