/*
 * Abstract source of per-user values, kept in one static slot that RecceSoHornManager.register
 * fills. Subclasses must supply the user and city ids. App name and uuid default to RecceAppInfo
 * and the device model to Build.MODEL, and all three can be overridden.
 */
package com.meituan.android.recce.so;

import android.os.Build;

import com.meituan.android.recce.RecceAppInfo;

public abstract class RecceSoHornProvider {

    /**
     * Null until set, so readers must check for null.
     */
    private static RecceSoHornProvider recceSoHornProvider;

    public static RecceSoHornProvider getRecceSoHornProvider() {
        return recceSoHornProvider;
    }

    public static void setRecceSoHornProvider(RecceSoHornProvider provider) {
        recceSoHornProvider = provider;
    }

    public  String getAppName(){
        return RecceAppInfo.getAppName();
    }

    public abstract String getUserId();

    public abstract String getCityId();

    public  String getDeviceModel(){
        return Build.MODEL;
    }

    public String getUuid() {
        return RecceAppInfo.getUuid();
    }
}
