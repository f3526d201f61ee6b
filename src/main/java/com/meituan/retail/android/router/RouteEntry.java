package com.meituan.retail.android.router;

import android.net.Uri;
import android.text.TextUtils;

import com.meituan.retail.android.router.intercepter.RouterInterceptor;

import java.util.Arrays;
import java.util.List;

/**
 * One route of a RouterMap table: scheme, host and path (an empty scheme or host matches any),
 * the target class named by string (an activity or a route action) and its own interceptors.
 */
public class RouteEntry {
    private final String scheme;
    private final String host;
    private final String path;
    private final String target;
    private final List<RouterInterceptor> interceptors;

    public RouteEntry(String scheme, String host, String path, String target, RouterInterceptor... interceptors) {
        this.scheme = scheme == null ? "" : scheme;
        this.host = host == null ? "" : host;
        this.path = path == null ? "" : path;
        this.target = target;
        this.interceptors = Arrays.asList(interceptors);
    }

    public String getPath() {
        return path;
    }

    public String getTarget() {
        return target;
    }

    public List<RouterInterceptor> getInterceptors() {
        return interceptors;
    }

    /** Whether the entry names a path; an entry with none takes every path of its scheme and host. */
    public boolean hasPath() {
        return !path.isEmpty();
    }

    public boolean sameKey(RouteEntry other) {
        return scheme.equals(other.scheme) && host.equals(other.host) && path.equals(other.path);
    }

    public boolean matches(Uri uri) {
        if (uri == null || (hasPath() && !TextUtils.equals(path, uri.getPath()))) {
            return false;
        }
        return (scheme.isEmpty() || scheme.equalsIgnoreCase(uri.getScheme()))
                && (host.isEmpty() || host.equalsIgnoreCase(uri.getHost()));
    }
}
