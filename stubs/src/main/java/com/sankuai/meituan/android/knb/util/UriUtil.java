package com.sankuai.meituan.android.knb.util;

import android.net.Uri;
import android.os.Bundle;

/**
 * Stand-in for the web container's URI helper (not served by a public registry): only the member
 * the app calls.
 */
public final class UriUtil {

    private UriUtil() {
    }

    /** Puts every query parameter of the URI into the bundle as a string (the first value of each). */
    public static void fillQueryParameterInBundle(Uri uri, Bundle bundle) {
        if (uri == null || bundle == null || uri.isOpaque()) {
            return;
        }
        for (String name : uri.getQueryParameterNames()) {
            bundle.putString(name, uri.getQueryParameter(name));
        }
    }
}
