/*
 * Routes an intent's hierarchical URI through an ordered list of route handlers and stops at the
 * first one that is enabled, matches the URI and handles it. The static isSameTarget compares two
 * URIs by path, host and scheme and is also used by UriMatchInterceptor. The process is set up
 * through MSCProcess when the object is built, and intercept later uses it to decide whether to
 * run at all.
 */
package com.meituan.msc.modules.router;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.meituan.msc.common.process.MSCProcess;
import com.meituan.msc.modules.container.BaseRouteInterceptor;

import java.util.ArrayList;
import java.util.Iterator;

public final class CompositeRouteInterceptor extends BaseRouteInterceptor {

    public static boolean isSameTarget(Uri uri, Uri target) {
        if (!target.getPath().equalsIgnoreCase(uri.getPath())) {
            return false;
        }
        if (!target.getHost().equalsIgnoreCase(uri.getHost())) {
            return false;
        }
        if (!target.getScheme().equalsIgnoreCase(uri.getScheme())) {
            return false;
        }
        return true;
    }

    /**
     * Raw list whose elements are cast to RouteHandler in intercept, so each must be one;
     * insertion order is dispatch order.
     */
    public ArrayList interceptors = new ArrayList<>();

    public CompositeRouteInterceptor(Context ctx) {

        super(ctx);
        // Runs at construction, before any intercept call queries MSCProcess.
        MSCProcess.init(ctx);
    }

    @Override
    public final boolean intercept(Context context, Intent intent, boolean isLaunch) {
        // When isLaunch is false, intercepting happens only in the MSC process or the standard process.
        boolean skip = !isLaunch && !MSCProcess.isInMSCProcess() && !MSCProcess.STANDARD.isCurrentProcess();
        if (skip) {
            return false;
        }

        Uri data = intent.getData();
        // Opaque URIs such as "mailto:x" have no path or query to match, so they are never
        // handled.
        if (data == null || !data.isHierarchical()) {
            return false;
        }

        Iterator it = interceptors.iterator();
        while (it.hasNext()) {
            RouteHandler routeHandler = (RouteHandler) it.next();
            // Short-circuit order means handle runs only for enabled, matching handlers; a handler
            // returning false lets the next one try.
            if (routeHandler.isEnabled() && routeHandler.matchesUri(data) && routeHandler.handle(context, data, intent, isLaunch)) {
                return true;
            }
        }

        return false;
    }

    public final boolean hasInterceptors() {
        return interceptors.size() > 0;
    }
}
