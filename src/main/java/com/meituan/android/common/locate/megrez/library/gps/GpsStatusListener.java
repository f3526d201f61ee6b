package com.meituan.android.common.locate.megrez.library.gps;

import android.location.Location;

/** Hears the GPS detector: a fix got, the signal got or lost. */
public interface GpsStatusListener {
    void onGpsGot();

    void onGpsLost();

    void onNewGpsLocationGot(Location location);
}
