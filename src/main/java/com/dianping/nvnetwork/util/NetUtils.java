/*
 * Static helpers for network code: a cached check of process bitness, case-insensitive prefix and
 * https tests, lenient int conversion, single-wildcard pattern matching, and range checks for
 * status codes and thread priorities.
 */
package com.dianping.nvnetwork.util;

import android.os.Build;
import android.text.TextUtils;

import java.util.Set;

public final class NetUtils {

    // cached result of is64Bit(): -1 unknown, 1 yes, 0 no
    public static int sIs64Bit = -1;

    public static boolean is64Bit() {
        // The cache is not synchronized; concurrent first calls just compute and store the same
        // value.
        if (sIs64Bit >= 0) {
            return sIs64Bit == 1;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Process.is64Bit exists from API 23 on; older devices fall back to looking for "64"
            // in CPU_ABI, as in "arm64-v8a".
            sIs64Bit = android.os.Process.is64Bit() ? 1 : 0;
        } else {
            sIs64Bit = Build.CPU_ABI.contains("64") ? 1 : 0;
        }
        return sIs64Bit == 1;
    }

    public static boolean startsWithIgnoreCase(String text, String prefix) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(prefix)) {
            return false;
        }
        // Case-insensitive prefix test; when text is shorter than prefix it is compared whole, so it
        // cannot match.
        return (text.length() > prefix.length() ? text.substring(0, prefix.length()) : text).equalsIgnoreCase(prefix);
    }

    public static boolean isHttps(String url) {
        return !TextUtils.isEmpty(url) && url.startsWith("https://");
    }

    public static int toInt(Object value) {
        if (value instanceof Number) {
            // Numbers are truncated, so 3.9 gives 3.
            return ((Number) value).intValue();
        }
        try {
            // Anything else is parsed from its string form; null becomes "null", fails to parse,
            // and returns 0.
            return Integer.parseInt(String.valueOf(value));
        } catch (Throwable th) {
            return 0;
        }
    }

    // patterns may contain one '*' wildcard; "*" alone matches everything
    public static boolean matchesAny(String value, Set<String> patterns) {
        if (!TextUtils.isEmpty(value) && patterns != null && !patterns.isEmpty()) {
            for (String pattern : patterns) {
                if (TextUtils.isEmpty(pattern)) {
                    continue;
                }
                if (pattern.contains("*")) {
                    if (pattern.equals("*")) {
                        return true;
                    }
                    // split drops trailing empty strings. "api*" gives ["api"], a prefix test;
                    // "*.com" gives ["", ".com"], a suffix test; "a*b" tests both ends. A pattern
                    // with two stars yields three parts and matches nothing.
                    String[] parts = pattern.split("\\*");
                    if (parts.length == 1 && value.startsWith(parts[0])) {
                        return true;
                    }
                    if (parts.length == 2 && value.startsWith(parts[0]) && value.endsWith(parts[1])) {
                        return true;
                    }
                    continue;
                }
                if (value.equals(pattern)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isInternalStatusCode(int i) {
        // True for -19 through 19 inclusive.
        return i >= -19 && i <= 19;
    }

    /** Whether the value is an Android thread priority (-20, most urgent, to 19). */
    public static boolean isWithinSmallRange(Integer priority) {
        return priority != null && priority >= -20 && priority <= 19;
    }
}
