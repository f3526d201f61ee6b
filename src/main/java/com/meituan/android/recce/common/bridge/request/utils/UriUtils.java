package com.meituan.android.recce.common.bridge.request.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.meituan.android.recce.common.bridge.request.exception.RequestException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class UriUtils {

    /**
     * Walks the encoded query one pair at a time. Each pair runs from start to the next '&' or the
     * end, and its key ends at the first '=' within that span.
     */
    public static void fillQueryParameterIn(Uri uri, UriQueryIterator queryIterator) {
        if (uri == null || uri.isOpaque() || queryIterator == null) {
            return;
        }
        String query = uri.getEncodedQuery();
        if (TextUtils.isEmpty(query)) {
            return;
        }
        int start = 0;
        int next;
        final int queryLength = query.length();
        do {
            next = query.indexOf('&', start);
            int end = next == -1 ? queryLength : next;
            int separator = query.indexOf('=', start);
            // An '=' past this pair's end, or no '=' at all, means the pair is a bare key with an
            // empty value.
            if (separator > end || separator == -1) {
                separator = end;
            }

            // Pairs with an empty key, such as "=v" or the gap in "&&", are skipped.
            if (separator > start) {
                String key = query.substring(start, separator);
                String value = separator == end ? "" : query.substring(separator + 1, end);
                if ("url".equalsIgnoreCase(key)) {
                    if (value.contains("?")) {
                        value = query.substring(separator + 1);
                    }
                }
                // Decoding happens only after splitting, so encoded '&' or '=' characters inside a
                // key or value never split pairs.
                queryIterator.onIterateQuery(Uri.decode(key), Uri.decode(value));
            }
            // When no '&' remains, next is -1, so this pair is the last one handled.
            start = next + 1;
        } while (next != -1);
    }

    public static void fillQueryParameterInMap(Uri uri, Map<String, String> result) {
        fillQueryParameterInMap(uri, result, true);
    }

    public static String getDomain(Uri uri) {
        if (uri == null) {
            return "";
        }
        try {
            String scheme = uri.getScheme();
            scheme = TextUtils.isEmpty(scheme) ? "" : scheme + "://";
            String authority = uri.getAuthority();
            authority = TextUtils.isEmpty(authority) ? "" : authority;
            return scheme + authority;
        } catch (Exception exception) {
            RequestException.handle(exception, "UrlUtils_getDomain");
            return "";
        }
    }

    public static Map<String, String> getQueryMap(Uri uri) {
        if (uri == null) {
            return Collections.emptyMap();
        }
        try {
            Map<String, String> queries = new HashMap<>();
            fillQueryParameterInMap(uri, queries);
            return queries;
        } catch (Exception e) {
            RequestException.handle(e, "UrlUtils_getQueries");
            return Collections.emptyMap();
        }
    }

    public static void fillQueryParameterInMap(Uri uri, final Map<String, String> result, boolean ignoreNullValue) {
        if (uri != null && result != null) {
            fillQueryParameterIn(uri, (name, value) -> {
                // The first occurrence of a name wins. With ignoreNullValue true, a value of
                // "null" in any case is not stored, so a later occurrence of that name can still
                // fill the slot.
                if (!result.containsKey(name)) {
                    if (!ignoreNullValue || !"null".equalsIgnoreCase(value)) {
                        result.put(name, value);
                    }
                }
            });
        }
    }

    public interface UriQueryIterator {
        void onIterateQuery(String name, String value);
    }
}
