/*
 * Reads the app's version code and name from the package manager and keeps them in a process-wide
 * singleton. Until a lookup succeeds, the getters return -1 and an empty string.
 */
package com.meituan.passport.service;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

public final class AppVersionCache {
    public static volatile AppVersionCache instance = null;
    /**
     * Set only after a lookup completes, so a call that returned early or threw can be retried.
     */
    public boolean initialized;
    public int versionCode = -1;
    public String versionName = "";

    public static AppVersionCache getInstance(){
        if(instance == null){
            synchronized (AppVersionCache.class){
                if(instance == null){
                    instance = new AppVersionCache();
                }
            }
        }
        return instance;
    }

    public final void init(Context context) {
        if (this.initialized) {
            return;
        }

        if (context == null) {
            return;
        }

        // Calls off the main thread return without reading anything and leave initialized false.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            return;
        }

        try {
            PackageManager packageManager = context.getPackageManager();
            String packageName = context.getPackageName();
            int flag = 0;
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, flag);
            // A null package info still marks the cache initialized, with the default values kept.
            if (packageInfo != null) {
                this.versionCode = packageInfo.versionCode;
                this.versionName = packageInfo.versionName;
                ApplicationInfo applicationInfo = context.getApplicationInfo();
                // The label string is read and dropped. If the resource is missing, the exception
                // is caught after the version fields were set, so they hold real values while
                // initialized stays false.
                context.getString(applicationInfo.labelRes);
            }

            this.initialized = true;
        } catch (Throwable e) {
            // failures leave the default version values in place
        }

    }

    public final int getVersionCode() {
        return this.versionCode;
    }

    public final String getVersionName() {
        return this.versionName;
    }

    public final boolean isInitialized() {
        return this.initialized;
    }
}
