/*
 * Static helpers for the cache package: null-tolerant equality, closing a resource while dropping
 * checked exceptions, and MD5 hex digests of strings. The private constructor keeps the class from
 * being instantiated.
 */
package com.sankuai.meituan.retrofit2.cache.internal;

import java.io.Closeable;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okio.ByteString;

public final class Util {

    private Util() {
    }

    public static boolean equal(Object a, Object b) {
        // True for the same reference, including both null. Otherwise a non-null a decides through
        // equals, and a null a against a non-null b gives false.
        return a == b || (a != null && a.equals(b));
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (RuntimeException rethrown) {
                throw rethrown;
            } catch (Exception ignored) {
            }
        }
    }


    /**
     * Returns a 32 character string containing an MD5 hash of {@code s}.
     */
    public static String md5Hex(String s) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // Encoding as UTF-8 keeps the digest independent of the platform charset; a null s
            // throws NullPointerException.
            byte[] md5bytes = messageDigest.digest(s.getBytes("UTF-8"));
            // The 16 digest bytes become 32 lowercase hex characters, two per byte.
            return ByteString.of(md5bytes).hex();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // Every Java platform must provide MD5 and UTF-8, and AssertionError is unchecked, so
            // callers need no try block.
            throw new AssertionError(e);
        }
    }
}
