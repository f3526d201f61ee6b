/*
 * Maps lowercased scheme and host plus the path to a handler. Routes arrive through f, a and the
 * inherited register, which all end in a. Generated tables are loaded on the first lookup, because
 * shouldHandle and handleInternal both go through find. Only the scheme, host and path form the
 * key, so query and fragment do not affect matching.
 */
package com.sankuai.waimai.router.common;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.sankuai.waimai.router.core.RouterDebug;
import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriHandler;
import com.sankuai.waimai.router.core.RoutingRequest;
import com.sankuai.waimai.router.service.RouterServiceRegistry;

import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Route table: scheme://host + path -> handler. The generated tables (IUriAnnotationInit) are
 * loaded into it on first use. A request whose URI matches no route is passed on (callback.proceed()).
 */
public class RouteTable extends UriAnnotationHandler {
    private final String defaultScheme;
    private final String defaultHost;
    /**
     * Keyed by the string from key(); a later route with the same key replaces the earlier one.
     */
    private final Map<String, UriHandler> routes = new HashMap<>();
    private boolean loaded;

    public RouteTable(String defaultScheme, String defaultHost) {
        this.defaultScheme = defaultScheme == null ? "" : defaultScheme;
        this.defaultHost = defaultHost == null ? "" : defaultHost;
    }

    /** Registers a route under the default scheme and host. */
    public void f(String path, Object handler, boolean exported, com.sankuai.waimai.router.core.UriInterceptor... interceptors) {
        // Null scheme and host make a() use the defaults.
        a(null, null, path, handler, exported, interceptors);
    }

    /**
     * Registers a route. An empty scheme or host means the default one; the handler is a handler,
     * an activity class or an activity class name. Not-exported routes refuse external requests.
     */
    public void a(String scheme, String host, String path, Object handler, boolean exported,
            com.sankuai.waimai.router.core.UriInterceptor... interceptors) {
        UriHandler target = createHandler(handler);
        if (target == null) {
            RouterDebug.warn("route %s: unsupported handler %s", path, handler);
            return;
        }
        if (!exported) {
            // A UriHandler passed in is used as it is, so this interceptor and those below are
            // added to that instance itself, which affects every route that shares it.
            target.addInterceptor(notExportedInterceptor());
        }
        target.addInterceptors(interceptors);
        String key = key(TextUtils.isEmpty(scheme) ? defaultScheme : scheme,
                TextUtils.isEmpty(host) ? defaultHost : host, path);
        routes.put(key, target);
    }

    private static com.sankuai.waimai.router.core.UriInterceptor notExportedInterceptor() {
        return com.sankuai.waimai.router.common.NotExportedInterceptor.INSTANCE;
    }

    /**
     * Accepts a UriHandler as it is, a String as an activity class name, or a non-abstract
     * Activity subclass; anything else returns null, and the route is skipped.
     */
    private static UriHandler createHandler(Object handler) {
        if (handler instanceof UriHandler) {
            return (UriHandler) handler;
        }
        if (handler instanceof String) {
            return new com.sankuai.waimai.router.activity.ActivityClassNameHandler((String) handler);
        }
        if (handler instanceof Class && Activity.class.isAssignableFrom((Class<?>) handler)
                && !Modifier.isAbstract(((Class<?>) handler).getModifiers())) {
            return new com.sankuai.waimai.router.activity.ActivityHandler((Class<?>) handler);
        }
        return null;
    }

    private static String key(String scheme, String host, String path) {
        String p = path == null ? "" : path;
        if (!p.startsWith("/")) {
            p = "/" + p;
        }
        return scheme.toLowerCase() + "://" + host.toLowerCase() + p;
    }

    private void loadTables() {
        if (loaded) {
            return;
        }
        // Set before the loop, so a table that triggers a lookup while it registers does not start
        // loading again, and a table that throws is not retried.
        loaded = true;
        List<IUriAnnotationInit> tables = RouterServiceRegistry.getAll(IUriAnnotationInit.class);
        for (IUriAnnotationInit table : tables) {
            table.init(this);
        }
    }

    private UriHandler find(@NonNull RoutingRequest request) {
        loadTables();
        Uri uri = request.uri();
        String scheme = uri.getScheme();
        String host = uri.getHost();
        // Uri.EMPTY, which RoutingRequest uses for a null URI, and relative URIs have no scheme or
        // host, so they match nothing.
        if (scheme == null || host == null) {
            return null;
        }
        String path = uri.getPath();
        return routes.get(key(scheme, host, TextUtils.isEmpty(path) ? "/" : path));
    }

    @Override
    public boolean shouldHandle(@NonNull RoutingRequest request) {
        return find(request) != null;
    }

    @Override
    public void handleInternal(@NonNull RoutingRequest request, @NonNull UriCallback callback) {
        UriHandler target = find(request);
        if (target == null) {
            callback.proceed();
        } else {
            // handle runs the target's own interceptors, such as the not-exported check, before
            // its handleInternal, and reports through the same callback.
            target.handle(request, callback);
        }
    }
}
