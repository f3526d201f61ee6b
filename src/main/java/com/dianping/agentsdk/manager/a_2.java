package com.dianping.agentsdk.manager;

import android.net.Uri;

/**
 * Pay's view of a business scheme URL (the shrinker placed it in this package): its scheme, host,
 * path and query parameters, each read from the parsed Uri. A null Uri reads as null parts.
 */
public final class a_2 {

    private final Uri uri;

    private a_2(Uri uri) {
        this.uri = uri;
    }

    public static a_2 k(Uri uri) {
        return new a_2(uri);
    }

    /** Whether this is the pay container's launch URL (meituanpayment://container/launch...). */
    public boolean isLaunchUri() {
        return uri != null && uri.toString().startsWith("meituanpayment://container/launch");
    }

    /** The scheme. */
    public String j() {
        return uri == null ? null : uri.getScheme();
    }

    /** The host. */
    public String g() {
        return uri == null ? null : uri.getHost();
    }

    /** The path. */
    public String i() {
        return uri == null ? null : uri.getPath();
    }

    /** The query parameter, or fallback when the URL has none (or is not hierarchical). */
    public String f(String name, String fallback) {
        if (uri == null || !uri.isHierarchical()) {
            return fallback;
        }
        String value = uri.getQueryParameter(name);
        return value == null ? fallback : value;
    }
}
