package com.dianping.nvnetwork.fork;

import android.util.Log;

import com.dianping.nvnetwork.Request;

/**
 * Logs the route the fork service chose for a request whose URL is on the route-log list (a
 * non-null urlReqId: the URL, or "" when every URL is logged).
 */
public final class ForkRouteLogger {
    private ForkRouteLogger() {
    }

    public static void logRoute(Request request, String tunnel, String urlReqId) {
        if (urlReqId == null || request == null) {
            return;
        }
        Log.d("RxForkHttpService", "route " + (tunnel == null || tunnel.isEmpty() ? "http" : tunnel)
                + " req:" + request.reqId() + " url:" + request.url());
    }
}
