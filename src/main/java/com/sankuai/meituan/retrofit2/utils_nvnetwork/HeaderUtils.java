package com.sankuai.meituan.retrofit2.utils_nvnetwork;

import java.util.Map;

/**
 * Reads headers of an nvnetwork response, whose names may come in any case.
 */
public final class HeaderUtils {

    private HeaderUtils() {
    }

    public static String getHeader(Map<String, String> headers, String name) {
        if (headers == null || name == null) {
            return null;
        }
        String value = headers.get(name);
        if (value != null) {
            return value;
        }
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            if (name.equalsIgnoreCase(entry.getKey())) {
                return entry.getValue();
            }
        }
        return null;
    }

    /** The Content-Length, or -1 when it is missing or not a number. */
    public static long getContentLength(Map<String, String> headers) {
        String value = getHeader(headers, "Content-Length");
        if (value == null) {
            return -1;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
