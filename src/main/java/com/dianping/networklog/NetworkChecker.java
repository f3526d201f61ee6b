/*
 * Performs two unrelated checks through untyped fields whose meaning depends on the constructor.
 * An instance built from a Context answers whether the active network is Wi-Fi. An instance built
 * from an MSCEngine and a PermissionModule counts denied permissions. Each check casts the fields
 * to the types its matching constructor stored, so use an instance only for that check.
 */
package com.dianping.networklog;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.meituan.msc.modules.api.msi.permission.PermissionModule;
import com.meituan.msc.modules.container.IContainer;
import com.meituan.msc.modules.engine.MSCEngine;

import java.util.Objects;

public final class NetworkChecker {
    // holds either a Context or a PermissionModule, depending on the constructor used
    public Object context;
    // holds either a ConnectivityManager or an MSCEngine, depending on the constructor used
    public Object connectivityManager;

    public NetworkChecker() {}

    public NetworkChecker(Context context) {
        this.context = context;
    }

    public NetworkChecker(MSCEngine mSCEngine, PermissionModule permissionModule) {
        this.connectivityManager = mSCEngine;
        this.context = permissionModule;
    }

    /**
     * Returns true only when exactly one of the given permissions is denied, and then appends the
     * module's denial message for that count to errorTips. Null or empty permissions, or a missing
     * module, return false before anything is cast. Any other denial count also ends in false.
     */
    public final boolean checkPermissionDenied(String[] permissions, StringBuilder errorTips) {
        if (permissions == null || permissions.length <= 0 || this.context == null) {
            return false;
        }
        int countDenial = ((PermissionModule) this.context).countDenial(permissions);
        if (countDenial == 1) {
            errorTips.append(((PermissionModule) this.context).getAuthDeniedMessage(countDenial));
            return true;
        }
        MSCEngine mSCEngine = (MSCEngine) this.connectivityManager;
        PermissionModule permissionModule = (PermissionModule) this.context;
        IContainer container = mSCEngine.getContainerManager().getTopContainer();
        if (container != null) {
            container.getActivity();
            Objects.requireNonNull(permissionModule);
        }
        return false;
    }

    /**
     * The ConnectivityManager is looked up from the Context on the first call and cached in the
     * field for later calls. Every failure returns false, including a missing context, a failed
     * lookup, or no active network.
     */
    public final boolean isWifiConnected() {
        boolean isWifi = false;
        try {
            NetworkInfo networkInfo = null;
            if (this.connectivityManager == null) {
                try {
                    this.connectivityManager = (ConnectivityManager) ((Context) this.context).getSystemService("connectivity");
                } catch (Exception e) {
                }
            }
            ConnectivityManager connectivityManager = (ConnectivityManager) this.connectivityManager;
            if (connectivityManager != null) {
                networkInfo = connectivityManager.getActiveNetworkInfo();
            }
            // type 1 is ConnectivityManager.TYPE_WIFI
            if (networkInfo != null && networkInfo.getType() == 1) {
                isWifi = true;
            }
        } catch (Exception e2) {
        }
        return isWifi;
    }
}
