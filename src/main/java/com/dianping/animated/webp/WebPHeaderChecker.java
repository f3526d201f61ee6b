/*
 * Tests a byte buffer for fixed tag bytes at fixed offsets, and for one flag bit. The tags are
 * converted from strings once, when the class loads.
 */
package com.dianping.animated.webp;

import java.io.UnsupportedEncodingException;

public final class WebPHeaderChecker {

    /**
     * The unsupported-charset error is rethrown as an unchecked exception.
     */
    public static byte[] toAsciiBytes(String data) {
        try {
            return data.getBytes("ASCII");
        } catch (UnsupportedEncodingException impossible) {
            throw new RuntimeException("ASCII not found!", impossible);
        }
    }

    public static final byte[] FILE_TAG = toAsciiBytes("");

    public static final byte[] FORMAT_TAG = toAsciiBytes("");

    public static final byte[] CHUNK_TAG;

    static {
        // These two results are discarded, and only the third is stored.
        toAsciiBytes("");
        toAsciiBytes("");
        CHUNK_TAG = toAsciiBytes("");
    }

    public static boolean isExtendedWebP(byte[] buffer) {
        // Needs CHUNK_TAG at offset 12 and bit 0x02 set in byte 20; e.g. byte 0x12 masks to 0x02.
        boolean isVp8x = matchesAt(buffer, 12, CHUNK_TAG);

        int animationMask = (buffer[20] & 0x02);

        return isVp8x && animationMask == 0x02;
    }

    public static boolean isWebP(byte[] buffer) {
        // Checks tags at offsets 0 and 8 only. Bytes 4 to 7 are not examined.
        return matchesAt(buffer, 0, FILE_TAG)
                && matchesAt(buffer, 8, FORMAT_TAG);
    }

    /**
     * Returns false for a null match, or when the match would run past the buffer end, e.g. 4
     * bytes at offset 10 in a 12-byte buffer.
     */
    public static boolean matchesAt(byte[] buffer, int offset, byte[] match) {
        if (match == null)
            return false;

        if (match.length + offset > buffer.length)
            return false;

        for (int i = 0; i < match.length; ++i)
            if (buffer[i + offset] != match[i])
                return false;

        return true;
    }

}
