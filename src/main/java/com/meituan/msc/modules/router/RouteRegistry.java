/*
 * Static lookup from route aliases to app ids. getRouteEntry caches each alias's result in
 * entryCache, so later changes to routeInfos are not seen for an alias that has already been
 * looked up. externalRoutes is a separate set of aliases checked by isExternalRoute.
 */
package com.meituan.msc.modules.router;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.meituan.msc.common.utils.MPConcurrentHashMap;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class RouteRegistry {

    /**
     * Raw map of alias to RouteInfo; values are cast to RouteInfo when read.
     */
    public static volatile HashMap routeInfos = new HashMap();

    public static final MPConcurrentHashMap<String, RouteEntry> entryCache = new MPConcurrentHashMap<>();

    public static final CopyOnWriteArraySet<String> externalRoutes = new CopyOnWriteArraySet<>();

    public static volatile boolean enabled = true;

    public static final HashMap pendingRoutes = new HashMap();

    public static final class RouteEntry {
        public boolean registered;
        public String appId;

        public RouteEntry(String appId, boolean enabled) {
            this.registered = enabled;
            this.appId = appId;
        }
    }

    public static final class RouteInfo {
        public String appId;
    }

    /**
     * 根据appId查找路由key
     *
     * @param appId
     * @return
     */
    @SuppressWarnings("unchecked")
    @Nullable
    public static String findKeyByAppId(String appId) {
        // Linear scan that returns the first alias whose info carries the app id, skipping entries
        // with null values; returns null when nothing matches.
        for (Map.Entry<String, RouteInfo> infoEntry : ((Set<Map.Entry<String, RouteInfo>>) routeInfos.entrySet())) {
            if (infoEntry == null || infoEntry.getValue() == null) {
                continue;
            }
            String appIdInfo = infoEntry.getValue().appId;
            if (TextUtils.equals(appIdInfo, appId)) {
                return infoEntry.getKey();
            }
        }
        return null;
    }

    public static String getAppId(String alias) {
        RouteInfo route = (RouteInfo) routeInfos.get(alias);
        return route != null ? route.appId : null;
    }

    /**
     * The first lookup caches an entry: an unregistered alias gets registered false and a blank
     * app id. Two concurrent first lookups may both store an entry, and the re-read returns
     * whichever was stored last.
     */
    public static RouteEntry getRouteEntry(String alias) {
        RouteEntry entry = entryCache.get(alias);
        if (entry == null) {
            boolean isRegistered = routeInfos.containsKey(alias);
            RouteInfo info = isRegistered ? (RouteInfo) routeInfos.get(alias) : null;
            String appId = info != null ? info.appId : "";
            entryCache.put(alias, new RouteEntry(appId, isRegistered));
            entry = entryCache.get(alias);
        }
        return entry;
    }

    /**
     * Aliases that were never registered count as disabled.
     */
    public static boolean isRouteEnabled(String alias) {
        // 如果没注册的route默认关闭
        return getRouteEntry(alias).registered;
    }

    public static boolean isRouteFlagged(String alias) {
        return getRouteEntry(alias).registered;
    }

    public static boolean isExternalRoute(String alias) {
        return externalRoutes.contains(alias);
    }
}
