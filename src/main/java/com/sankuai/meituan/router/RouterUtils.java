package com.sankuai.meituan.router;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.sankuai.meituan.router.config.RouteConfig;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class RouterUtils {
    public static RouteConfig resolveRouteConfig(Context context, String str, Intent intent) {
        synchronized (RouterUtils.class) {
        }
        RouteConfig config_route = null;
        RouteConfig routeConfig = findMatchingConfig(null, str, intent);
        if (routeConfig != null) {
            routeConfig.isFromOnline = true;
        }
        return routeConfig != null ? routeConfig : config_route;
    }

    public static RouteConfig findMatchingConfig(List list, String str, Intent intent) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                RouteConfig routeConfig2 = (RouteConfig) list.get(i);

                if (routeConfig2 != null) {
                    RouteConfig.Config_Activity activity = routeConfig2.activity;
                    if (activity != null) {
                        if (TextUtils.isEmpty(activity.src) || TextUtils.isEmpty(str)) {
                            String str2 = routeConfig2.activity.srcUri;
                            if (!TextUtils.isEmpty(str2)) {
                                // if uri transform success then src is correct.
                                Uri data = intent.getData();
                                if (data != null) {
                                    Bundle bundleExtra = intent.getExtras();
                                    HashMap hashMap = new HashMap();
                                    if (bundleExtra != null) {
                                        Iterator keys = bundleExtra.keySet().iterator();
                                        while (keys.hasNext()) {
                                            String str3 = (String) keys.next();
                                            hashMap.put(str3, String.valueOf(bundleExtra.get(str3)));
                                        }
                                    }
                                    if (routeConfig2.transformURIIfNeed(data, hashMap, false) != null) {
                                        return routeConfig2;
                                    }
                                }
                            }
                        } else {
                            // src route
                            if (routeConfig2.activity.src.equals(str)) {
                                return routeConfig2;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    public static String resolveActivityName(Context context, Intent intent) {
        String str = null;
        ResolveInfo resolveInfo = null;
        try {
            resolveInfo = context.getPackageManager().resolveActivity(intent, 65536);
        } catch (RuntimeException ignored) {
        }
        if (resolveInfo != null) {
            final ActivityInfo activityInfo = resolveInfo.activityInfo;
            if (activityInfo != null) {
                return activityInfo.name;
            }
        }
        try {
            resolveInfo = context.getPackageManager().resolveActivity(intent, 0);
        } catch (RuntimeException ignored) {
        }
        if (resolveInfo != null) {
            final ActivityInfo activityInfo = resolveInfo.activityInfo;
            if (activityInfo != null) {
                str = activityInfo.name;
            }
        }
        return str;
    }

    public static ComponentName resolveComponentName(Intent intent) {
        return null;
    }
}
