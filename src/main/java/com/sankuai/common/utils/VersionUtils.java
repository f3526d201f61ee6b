package com.sankuai.common.utils;

/**
 * Compares dotted version names ("1.36.1.154") part by part as numbers.
 */
public final class VersionUtils {

    private VersionUtils() {
    }

    /**
     * Negative when first is older than second, 0 when equal, positive when newer. A missing or
     * non-numeric part counts as 0, so "" is older than any version above 0 and "1.2" equals "1.2.0".
     */
    public static int compare(String first, String second) {
        String[] a = first == null ? new String[0] : first.split("\\.");
        String[] b = second == null ? new String[0] : second.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int diff = Long.compare(part(a, i), part(b, i));
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static long part(String[] parts, int index) {
        if (index >= parts.length) {
            return 0;
        }
        try {
            return Long.parseLong(parts[index].trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
