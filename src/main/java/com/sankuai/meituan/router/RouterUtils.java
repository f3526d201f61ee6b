/*
 * Provides static helpers for routing. One scans a list of route configurations for the first
 * entry that matches an activity class name or the intent's data URI. Another asks the package
 * manager which activity an intent resolves to.
 */
package com.sankuai.meituan.router;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.sankuai.meituan.router.config.RouteConfig;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class RouterUtils {
    public static RouteConfig resolveRouteConfig(Context context, String className, Intent intent) {
        synchronized (RouterUtils.class) {
        }
        RouteConfig config_route = null;
        RouteConfig routeConfig = findMatchingConfig(null, className, intent);
        if (routeConfig != null) {
            routeConfig.isFromOnline = true;
        }
        return routeConfig != null ? routeConfig : config_route;
    }

    /**
     * Entries are checked in list order and the first match is returned; a null list or no match
     * gives null. When either the config's src or the class name is empty, matching falls back to
     * the srcUri rule; otherwise it needs an exact src equal to the class name. For example, class
     * "com.x.Page" matches src "com.x.Page".
     */
    public static RouteConfig findMatchingConfig(List list, String className, Intent intent) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                RouteConfig routeConfig = (RouteConfig) list.get(i);

                if (routeConfig != null) {
                    RouteConfig.Config_Activity activity = routeConfig.activity;
                    if (activity != null) {
                        if (TextUtils.isEmpty(activity.src) || TextUtils.isEmpty(className)) {
                            String srcUri = routeConfig.activity.srcUri;
                            if (!TextUtils.isEmpty(srcUri)) {
                                // if uri transform success then src is correct.
                                Uri data = intent.getData();
                                if (data != null) {
                                    Bundle bundleExtra = intent.getExtras();
                                    HashMap params = new HashMap();
                                    if (bundleExtra != null) {
                                        Iterator keys = bundleExtra.keySet().iterator();
                                        while (keys.hasNext()) {
                                            String key = (String) keys.next();
                                            // Extras are flattened to strings with String.valueOf,
                                            // so a null value becomes "null". For example, an int
                                            // extra id=5 becomes "id" -> "5".
                                            params.put(key, String.valueOf(bundleExtra.get(key)));
                                        }
                                    }
                                    if (routeConfig.transformURIIfNeed(data, params, false) != null) {
                                        return routeConfig;
                                    }
                                }
                            }
                        } else {
                            // src route
                            if (routeConfig.activity.src.equals(className)) {
                                return routeConfig;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    public static String resolveActivityName(Context context, Intent intent) {
        String activityName = null;
        ResolveInfo resolveInfo = null;
        try {
            // MATCH_DEFAULT_ONLY only considers activities that accept CATEGORY_DEFAULT. A
            // RuntimeException from the package manager is swallowed and treated as no match.
            resolveInfo = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        } catch (RuntimeException ignored) {
        }
        if (resolveInfo != null) {
            final ActivityInfo activityInfo = resolveInfo.activityInfo;
            if (activityInfo != null) {
                return activityInfo.name;
            }
        }
        try {
            // Falls back to resolving without flags, which also considers activities without the
            // default category. Returns null if neither lookup yields an ActivityInfo.
            resolveInfo = context.getPackageManager().resolveActivity(intent, 0);
        } catch (RuntimeException ignored) {
        }
        if (resolveInfo != null) {
            final ActivityInfo activityInfo = resolveInfo.activityInfo;
            if (activityInfo != null) {
                activityName = activityInfo.name;
            }
        }
        return activityName;
    }

    public static ComponentName resolveComponentName(Intent intent) {
        return null;
    }
}
