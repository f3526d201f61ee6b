/*
 * Runs one Android system reverse-geocode on a worker thread, fills the shared GeoCoderInfo, and
 * then releases the latch so that a caller blocked in a timed await can read the result or give
 * up.
 */
package com.meituan.android.common.locate.geo;

import com.meituan.android.common.locate.model.GeoCoderInfo;
import com.meituan.android.common.locate.util.LogUtils;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

public final class GeoCoderRunnable implements Runnable {
    public final double latitude;
    public final double longitude;
    public final GeoCoderInfo info;
    public final long startTime;
    public final CountDownLatch latch;

    public GeoCoderRunnable(double latitude,
                            double longitude,
                            GeoCoderInfo info,
                            long startTime,
                            CountDownLatch latch) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.info = info;
        this.startTime = startTime;
        this.latch = latch;
    }

    @Override
    public final void run() {
        try {
            LogUtils.d("zjd_geocoder:start");
            GeoRequester.postGeoCoderInfo(latitude, longitude, info);
            LogUtils.d("zjd_geocoder:end " + (System.currentTimeMillis() - startTime));
        } catch (IOException e) {
            // An IOException that reaches here marks the lookup as failed, so the waiting caller
            // sees isSuccess false even though the latch is released.
            info.setSuccess(false);
        } finally {
            // This counts down however the lookup ends.
            latch.countDown();
        }
    }
}
