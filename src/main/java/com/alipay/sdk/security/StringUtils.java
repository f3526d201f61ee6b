/*
 * Two string helpers: a null-or-empty test and a base-31 hash.
 */
package com.alipay.sdk.security;

import java.util.regex.Pattern;

public final class StringUtils {
    static {
        Pattern.compile("");
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() <= 0;
    }

    /**
     * Uses the same polynomial as String.hashCode, and int overflow wraps: "ab" gives 97*31+98 =
     * 3105. A null input throws.
     */
    public static int hashCode(String str) {
        int hash = 0;
        if (str.length() > 0) {
            char[] val = str.toCharArray();
            for (char c : val) {
                hash = (hash * 31) + c;
            }
        }
        return hash;
    }
}
