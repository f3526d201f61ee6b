package com.sankuai.waimai.foundation.location.utils;

import android.util.Log;

import com.sankuai.waimai.foundation.location.ErrorListener;
import com.sankuai.waimai.foundation.location.LocationSDK;

/** Reports an error met while reading location data: to the SDK's error listener, else the log. */
public final class LocationErrorLogger {
    private LocationErrorLogger() {
    }

    public static void report(Exception e) {
        ErrorListener listener = LocationSDK.getErrorListener();
        if (listener != null) {
            listener.onError(e);
        } else {
            Log.w("WmLocation", "location data error", e);
        }
    }
}
