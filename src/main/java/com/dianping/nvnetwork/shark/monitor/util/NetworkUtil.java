/*
 * Static network helpers: an application context kept for service lookups, a numeric network code
 * built from NetworkMonitorHelper's snapshot, a connected check on the active network, and a
 * monotonic millisecond clock used to time pings.
 */
package com.dianping.nvnetwork.shark.monitor.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.meituan.android.paybase.password.utils.PasswordUtils;

public final class NetworkUtil {

    @SuppressLint("StaticFieldLeak")
    public static Context appContext;

    /**
     * Only the first call takes effect, and it keeps the application context rather than the one
     * given.
     */
    public static void init(Context context) {
        if (appContext == null) {
            appContext = context.getApplicationContext();
        }
    }

    /**
     * Encodes type times 10000 plus a positive subtype, or 0 when disconnected; e.g. type 0
     * subtype 13 gives 13, type 1 subtype 0 gives 10000.
     */
    public static int getNetworkCode() {
        NetworkMonitorHelper.NetworkSnapshot snapshot = NetworkMonitorHelper.getSnapshot();
        int networkCode;
        if (snapshot.type < 0 || !snapshot.connected) {
            networkCode = 0;
        } else {
            networkCode = snapshot.type * 10000;
            if (snapshot.subtype > 0) {
                networkCode += snapshot.subtype;
            }
        }
        return networkCode;
    }

    /**
     * <p>
     * Detect if network is connected (including connecting).
     * </p>
     *
     */
    public static boolean isNetworkConnected() {
        try {
            ConnectivityManager connectivityManager = null;
            try {
                // Needs init to have run; with a null appContext this throws, the exception is
                // handled, and false is returned.
                connectivityManager = (ConnectivityManager)appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            } catch (Exception e) {
                PasswordUtils.handleException(e);
            }
            if (connectivityManager != null) {
                NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetInfo != null) {
                    return activeNetInfo.isConnectedOrConnecting();
                }
            }
        } catch (Exception e) {
            PasswordUtils.handleException(e);
        }
        return false;
    }

    /**
     * Monotonic time in milliseconds, derived from {@link System#nanoTime()}.
     */
    public static long elapsedMillis() { return System.nanoTime()/1000000; }


}
