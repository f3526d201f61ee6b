/*
 * Static entry point through which request code reaches an optional IRequestListener. Each query
 * method resolves the listener through getListener and forwards to it. When no listener is
 * registered, each returns a fixed fallback: -1 for the retry interval, false for the flags, 0 for
 * concurrency, null for config, risk info, tags and timing, and an empty map for report extras.
 * Compression and body size come from NetControllerCenterService instead. The listener is looked
 * up once and is never replaced.
 */
package com.sankuai.meituan.common.net.request;

import com.meituan.android.risk.mapi.bean.PriorityHolder;
import com.sankuai.meituan.serviceloader.ServiceLoaderHelper;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class RequestDelegate {
    public static volatile boolean initialized;
    public static volatile IRequestListener listener;

    public static long getRetryInterval() {
        IRequestListener requestListener = getListener();
        if (requestListener == null) {
            // -1 tells callers that no retry interval is available.
            return -1L;
        }
        return requestListener.getRetryIntervalMs();
    }

    public static boolean isSampled() {
        IRequestListener requestListener = getListener();
        if (requestListener == null) {
            return false;
        }
        return requestListener.isSampled();
    }

    public static IRequestListener.RequestConfig getConfig() {
        IRequestListener requestListener = getListener();
        if (requestListener == null) {
            return null;
        }
        return requestListener.getConfig();
    }

    public static PriorityHolder getRiskInfo(NetRequest2 request, String key) {
        IRequestListener requestListener = getListener();
        return requestListener == null ? null : requestListener.buildRiskInfo(request, key);
    }

    public static void onRequestStart(NetRequest2 request) {
        IRequestListener requestListener = getListener();
        if (requestListener != null) {
            requestListener.onRequestStart(request);
        }
    }

    public static void onRequestEvent(NetRequest2 request, String key) {
        IRequestListener requestListener = getListener();
        if (requestListener != null) {
            requestListener.onRequestEvent(request, key);
        }
    }

    public static boolean isRetryEnabled() {
        IRequestListener requestListener = getListener();
        if (requestListener == null) {
            return false;
        }
        return requestListener.isRetryEnabled();
    }

    public static boolean isDowngradeEnabled() {
        IRequestListener requestListener = getListener();
        if (requestListener == null) {
            return false;
        }
        return requestListener.isDowngradeEnabled();
    }

    public static int getMaxConcurrency() {
        IRequestListener requestListener = getListener();
        if (requestListener == null) {
            return 0;
        }
        return requestListener.getMaxConcurrency();
    }

    /**
     * The longest a queued long-link request waits before it runs anyway: the listener's
     * getMaxConcurrency (the tunnel config's max_long_link_queue_time); 0 (not configured) without one.
     */
    public static int getMaxWaitTime() {
        return getMaxConcurrency();
    }

    public static boolean isPreconnectEnabled() {
        IRequestListener requestListener = getListener();
        if (requestListener == null) {
            return false;
        }
        return requestListener.isPreconnectEnabled();
    }

    public static boolean isCompressionEnabled() {
        // Comes from NetControllerCenterService, not the listener, so it has a value even when no
        // listener is registered.
        return NetControllerCenterService.getInstance().isCompressionEnabled();
    }

    public static int getMaxBodySize() {
        return NetControllerCenterService.getInstance().getMaxBodySize();
    }

    public static Map<String, Object> getRequestTags(NetRequest2 request) {
        IRequestListener requestListener = getListener();
        return requestListener == null ? null : requestListener.buildRequestTags(request);
    }

    public static Map<String, Object> getTimingInfo(long endMs, long duration) {
        IRequestListener requestListener = getListener();
        return requestListener == null ? null : requestListener.buildTimingInfo(endMs, duration);
    }

    public static Map<String, Object> getReportExtras(String url, long failCount, long totalRequests) {
        IRequestListener requestListener = getListener();
        // Unlike getRequestTags and getTimingInfo, this fallback is an empty map, so callers can
        // iterate it without a null check.
        return requestListener == null ? Collections.emptyMap() : requestListener.buildReportExtras(url, failCount, totalRequests);
    }

    public static IRequestListener getListener() {
        if (!initialized) {
            // Double-checked locking: the unsynchronized read lets every call after the first skip
            // the lock, and the second check stops two racing threads from both loading.
            synchronized (RequestDelegate.class) {
                if (!initialized) {
                    List<IRequestListener> impls = ServiceLoaderHelper.createAll(IRequestListener.class, "mt_common_net_request_listener_service");
                    if (impls != null && !impls.isEmpty()) {
                        // Only the first registered implementation is used, and any others are
                        // ignored.
                        listener = impls.get(0);
                    }
                    // Set even when nothing was found, so a missing listener stays null and the
                    // loader is not queried again.
                    initialized = true;
                }
            }
        }
        return listener;
    }
}
