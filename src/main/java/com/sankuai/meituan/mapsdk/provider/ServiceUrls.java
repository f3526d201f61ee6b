/*
 * Process-wide singleton that returns the base service URL strings, and holds one MapTransition
 * and one ConfigLock created with the instance.
 */
package com.sankuai.meituan.mapsdk.provider;

import android.text.TextUtils;

public final class ServiceUrls {

    public static volatile ServiceUrls instance;

    public final MapTransition transition = new MapTransition();

    public final ConfigLock lock = new ConfigLock();

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the second check inside the lock stops two threads from each creating one.
     */
    public static ServiceUrls getInstance() {
        if (instance == null) {
            synchronized (ServiceUrls.class) {
                if (instance == null) {
                    instance = new ServiceUrls();
                }
            }
        }
        return instance;
    }

    public final String getLbsUrl() {
        return TextUtils.isEmpty("") ? "https://lbsapi.mapsdk.example" : "";
    }

    public final String getApiMapUrl() {
        return TextUtils.isEmpty("") ? "https://api-map.mapsdk.example" : "";
    }

    public static final class ConfigLock {
    }
}
