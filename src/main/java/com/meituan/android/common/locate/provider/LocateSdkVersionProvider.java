/*
 * Holds the host app's version together with the full and shortened SDK version strings. It is
 * reached through a lazily created singleton, which init can replace with one built from a given
 * Context.
 */
package com.meituan.android.common.locate.provider;

import android.content.Context;

public class LocateSdkVersionProvider {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private volatile static LocateSdkVersionProvider sInstance;
    private String appVersion;
    private String fullSdkVersion;
    private String shortSdkVersion;

    public LocateSdkVersionProvider(Context context) {
        // With a null context or missing ApplicationInfos, all three version fields stay null.
        if (context == null) return;
        ApplicationInfos info = ApplicationInfos.getInstance(context);
        if (info == null) return;
        appVersion = info.platformVersion;
        fullSdkVersion = "2.1261.1";
        try {
            // lastIndexOf(".") in "2.1261.1" is 6, so the short version is "2.1261".
            shortSdkVersion = fullSdkVersion.substring(0, "2.1261.1".lastIndexOf("."));
        } catch (Throwable e) {
            shortSdkVersion = fullSdkVersion;
        }
    }

    public static LocateSdkVersionProvider getInstance() {
        if (sInstance == null) {
            synchronized (LocateSdkVersionProvider.class) {
                if (sInstance == null) {
                    sInstance = new LocateSdkVersionProvider(ContextProvider.getContext());
                }
            }
        }
        return sInstance;
    }

    public static void init(Context context) {
        // Replaces any existing instance without locking, so calls made earlier may have cached
        // the old one.
        sInstance = new LocateSdkVersionProvider(context);
    }

    public String getAppPackageName() {
        return ApplicationInfos.getPackageName();
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getFullSDKVersion() {
        return fullSdkVersion;
    }

    public String getShortSdkVersion() {
        return shortSdkVersion;
    }

}
