/*
 * URL and stream helpers for offline lookups. toSimpleUrl builds the lookup key, getOfflineRule
 * queries OfflineCenter with that same key, and readAll drains a stream into a byte array.
 */
package com.meituan.android.neohybrid.neo.offline;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.dianping.titans.offline.OfflineCenter;
import com.dianping.titans.offline.entity.OfflineRuleItem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class OfflineUtils {

    @Nullable
    public static OfflineRuleItem getOfflineRule(String url) {
        OfflineRuleItem offlineRule = null;

        if (TextUtils.isEmpty(url)) {
            return null;
        }

        OfflineCenter offlineCenter = OfflineCenter.getInstance();
        // Uses the same normalisation as the memory cache, so a rule and a cached resource match
        // on one key.
        String normUrl = toSimpleUrl(Uri.parse(url));
        // Without an OfflineCenter instance the result stays null.
        if (offlineCenter != null) {
            offlineRule = offlineCenter.getOfflineResouce(normUrl);
        }

        return offlineRule;
    }

    // Builds the URL from scheme, authority and path only, without query and fragment
    @Nullable
    public static String toSimpleUrl(@Nullable Uri url) {
        // A null Uri gives "", never null, which the interceptor's emptiness check then skips.
        if (url == null) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        String scheme = url.getScheme();
        if (scheme != null) {
            sb.append(scheme);
            sb.append(":");
        }

        if (url.isOpaque()) {
            // Opaque URIs such as mailto:a@b keep their whole scheme-specific part.
            sb.append(url.getEncodedSchemeSpecificPart());
        } else {
            String authority = url.getEncodedAuthority();
            if (authority != null) {
                sb.append("//");
                sb.append(authority);
            }

            String path = url.getEncodedPath();
            if (path != null) {
                sb.append(path);
            }
        }

        return sb.toString();
    }

    @Nullable
    public static byte[] readAll(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[512];

        // The loop stops once read returns -1 at end of stream, or 0. The stream is not closed
        // here, so the caller still owns it.
        for (int sz; (sz = is.read(buffer, 0, 512)) > 0; ) {
            out.write(buffer, 0, sz);
        }

        // Always returns an array, possibly of length zero.
        return out.toByteArray();
    }
}
