package com.meituan.android.degrade.interfaces.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.meituan.met.mercury.load.core.LoaderManager;

/** Whether the device's own network is down, so failures are not the server's fault. */
public final class NetworkDegradeHelper {
    private static final NetworkDegradeHelper INSTANCE = new NetworkDegradeHelper();

    private NetworkDegradeHelper() {
    }

    public static NetworkDegradeHelper getInstance() {
        return INSTANCE;
    }

    /** True when the device reports no connected network; an unknown state counts as up. */
    @SuppressWarnings("deprecation")
    public boolean isDegraded() {
        Context context = LoaderManager.getContext();
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return manager != null && (info == null || !info.isConnected());
    }
}
