/*
 * Splits a hierarchical URI's encoded query into decoded name/value pairs in a caller's map. It
 * keeps the first value for each name and leaves entries already in the map as they are.
 */
package com.meituan.android.neohybrid.util;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Map;

public final class UriUtils {

    public static void parseQuery(Uri uri, Map<String, String> target) {
        if (uri != null && !uri.isOpaque()) {
            String query = uri.getEncodedQuery();
            if (TextUtils.isEmpty(query)) {
                return;
            }

            int queryLength = query.length();

            int last = 0;
            while (true) {
                int ampersandIndex = query.indexOf('&', last);
                int end = ampersandIndex != -1 ? ampersandIndex : queryLength;
                int separator = query.indexOf('=', last);
                // With no '=' inside this segment, the whole segment becomes the name and the
                // value is empty; for example, "flag" gives flag -> "".
                if (separator > end || separator == -1) {
                    separator = end;
                }

                // Empty segments, and segments that start with '=', are skipped.
                if (separator > last) {
                    String name = query.substring(last, separator);
                    String value = separator == end ? "" : query.substring(separator + 1, end);
                    // A nested url keeps the rest of the query as its value
                    if ("url".equalsIgnoreCase(name) && value.contains("?")) {
                        // For example, with "url=p?q=1&r=2", url gets "p?q=1&r=2". The loop still
                        // continues, so r=2 is added as well.
                        value = query.substring(separator + 1);
                    }
                    name = Uri.decode(name);
                    value = Uri.decode(value);
                    // After decoding, values equal to "null" in any letter case are dropped.
                    if (!target.containsKey(name) && !"null".equalsIgnoreCase(value)) {
                        target.put(name, value);
                    }
                }

                if (ampersandIndex == -1) {
                    break;
                }

                last = ampersandIndex + 1;
            }
        }
    }
}
