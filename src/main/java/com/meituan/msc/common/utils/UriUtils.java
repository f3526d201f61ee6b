package com.meituan.msc.common.utils;

import android.net.Uri;

/** The URIs of the mini-program's files. */
public final class UriUtils {

    /** The scheme of a file inside an app's package ("mscfile://msc_<appId>/path"). */
    public static final String SCHEME_PACKAGE_FILE = "mscfile";

    private UriUtils() {
    }

    /** Whether uri names a file inside an app's package (a dio archive). */
    public static boolean isDioUri(Uri uri) {
        return uri != null && SCHEME_PACKAGE_FILE.equals(uri.getScheme());
    }
}
