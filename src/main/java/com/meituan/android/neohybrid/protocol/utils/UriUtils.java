/*
 * Parses a URI's encoded query into a Bundle of decoded strings, and classifies a URL string by
 * its scheme prefix.
 */
package com.meituan.android.neohybrid.protocol.utils;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

public final class UriUtils {

    /**
     * The first occurrence of a name wins, and a value decoding to "null" in any letter case is
     * dropped; opaque URIs such as mailto: add nothing.
     */
    public static void parseQueryInto(Uri uri, Bundle target) {
        if (uri == null || uri.isOpaque()) {
            return;
        }

        final String query = uri.getEncodedQuery();
        if (TextUtils.isEmpty(query)) {
            return;
        }

        final int length = query.length();
        int start = 0;
        do {
            final int nextAmpersand = query.indexOf('&', start);
            final int end = nextAmpersand != -1 ? nextAmpersand : length;

            int separator = query.indexOf('=', start);
            if (separator > end || separator == -1) {
                separator = end;
            }

            // Pairs with an empty name are skipped; a name without "=" gets the value "".
            if (separator > start) {
                final String name = query.substring(start, separator);
                final String value = (separator == end) ? "" : query.substring(separator + 1, end);
                final String rawValue;
                // a "url" value with its own query keeps the whole rest of the string
                if ("url".equalsIgnoreCase(name) && value.contains("?")) {
                    rawValue = query.substring(separator + 1);
                } else {
                    rawValue = value;
                }
                final String decodedName = Uri.decode(name);
                final String decodedValue = Uri.decode(rawValue);
                if (!target.containsKey(decodedName) && !"null".equalsIgnoreCase(decodedValue)) {
                    target.putString(decodedName, decodedValue);
                }

            }
            if (nextAmpersand == -1) {
                break;
            }
            start = nextAmpersand + 1;
        } while (true);
    }

    public static String getSourceType(String rawUrl) {
        if (TextUtils.isEmpty(rawUrl)) {
            return "unknown";
        }
        if (rawUrl.startsWith("recce://")) {
            return "recce";
        } else {
            return "webview";
        }
    }
}
