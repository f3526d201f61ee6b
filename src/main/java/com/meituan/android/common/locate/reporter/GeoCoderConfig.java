/*
 * A singleton built on the first getInstance call, whose context alone decides what is read;
 * without a context or preferences the deadline stays off at 3000.
 */
package com.meituan.android.common.locate.reporter;

import android.content.Context;
import android.content.SharedPreferences;

/** Whether the system geocoder is given a deadline, and how long (milliseconds); read once from the config preferences. */
public class GeoCoderConfig {
    private static volatile GeoCoderConfig instance;
    private boolean openGeoCoderTimeout;
    private long geoCoderTimeout = 3000L;

    private GeoCoderConfig(Context context) {
        SharedPreferences sp = context == null ? null : ConfigCenter.getSharePreference(context);
        if (sp != null) {
            openGeoCoderTimeout = sp.getBoolean("open_geocoder_timeout", false);
            // The length is read whether or not the switch is on, so getGeoCoderTimeout returns a
            // value even when isOpenGeoCoderTimeout is false.
            geoCoderTimeout = sp.getLong("geocoder_timeout", geoCoderTimeout);
        }
    }

    public static GeoCoderConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (GeoCoderConfig.class) {
                if (instance == null) {
                    instance = new GeoCoderConfig(context);
                }
            }
        }
        return instance;
    }

    public boolean isOpenGeoCoderTimeout() {
        return openGeoCoderTimeout;
    }

    public long getGeoCoderTimeout() {
        return geoCoderTimeout;
    }
}
