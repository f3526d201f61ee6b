package com.dianping.agentsdk.manager;

import android.net.Uri;

/**
 * Pay's view of a business scheme URL (the shrinker placed it in this package): its scheme, host,
 * path and query parameters, each read from the parsed Uri. A null Uri reads as null parts.
 */
public final class SchemeUrl {

    private final Uri uri;

    private SchemeUrl(Uri uri) {
        this.uri = uri;
    }

    public static SchemeUrl of(Uri uri) {
        return new SchemeUrl(uri);
    }

    /** Whether this is the pay container's launch URL (meituanpayment://container/launch...). */
    public boolean isLaunchUri() {
        return uri != null && uri.toString().startsWith("meituanpayment://container/launch");
    }

    /** The scheme. */
    public String getScheme() {
        return uri == null ? null : uri.getScheme();
    }

    /** The host. */
    public String getHost() {
        return uri == null ? null : uri.getHost();
    }

    /** The path. */
    public String getPath() {
        return uri == null ? null : uri.getPath();
    }

    /** The query parameter, or fallback when the URL has none (or is not hierarchical). */
    public String getQueryParameter(String name, String fallback) {
        if (uri == null || !uri.isHierarchical()) {
            return fallback;
        }
        String value = uri.getQueryParameter(name);
        return value == null ? fallback : value;
    }
}
