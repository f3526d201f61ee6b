/*
 * Runs a network reverse-geocode for one location off the calling thread and discards the Bundle
 * that the call fills.
 */
package com.meituan.android.common.locate.geo;

import android.os.Bundle;

import com.meituan.android.common.locate.MtLocation;

public final class RecoupPostRunnable implements Runnable {
    public final MtLocation location;

    public RecoupPostRunnable(MtLocation location) {
        this.location = location;
    }

    @Override
    public final void run() {
        GeoRequester.getInstance().requestGeoWithNet(location, new Bundle());
    }
}
