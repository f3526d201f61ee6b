/*
 * Answers whether the device has a connected active network by asking the system connectivity
 * service through the app context that AppInitManager holds; one shared instance serves all
 * callers.
 */
package com.sankuai.xm.base.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.meituan.retail.elephant.initimpl.app.AppInitManager;

/** Whether the device has a network the IM link can use. */
public final class NetworkService {
    private static final NetworkService INSTANCE = new NetworkService();

    private NetworkService() {
    }

    public static NetworkService getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("deprecation")
    public boolean isConnected() {
        Context context = AppInitManager.getAppContext();
        // With no app context yet, report no network.
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager or no active network leaves info null, which also reports no network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
