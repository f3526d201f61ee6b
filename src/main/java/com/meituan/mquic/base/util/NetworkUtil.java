/*
 * Reports whether the active network is available, using an application context stored by init.
 * Without a prior init the context is null and the check returns false.
 */
package com.meituan.mquic.base.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sankuai.meituan.abtestv2.LogUtil;

public final class NetworkUtil {

    @SuppressLint("StaticFieldLeak")
    public static Context appContext;

    public static void init(Context context) {
        // Only the first call stores a context; later calls are ignored even when they pass a
        // different one.
        if (appContext == null) {
            appContext = context.getApplicationContext();
        }
    }

    public static boolean isNetworkAvailable() {
        try {
            Context context = appContext;
            ConnectivityManager cm;
            try {
                cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            } catch (Exception e) {
                LogUtil.logException(e);
                cm = null;
            }
            // If fetching the service failed, cm is null and this call throws into the outer
            // catch, so the method returns false; no active network also gives false.
            NetworkInfo netinfo = cm.getActiveNetworkInfo();
            if (null != netinfo) {
                return netinfo.isAvailable();
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        }
        return false;
    }
}
