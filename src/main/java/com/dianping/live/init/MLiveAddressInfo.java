package com.dianping.live.init;

import com.meituan.msi.annotations.MsiSupport;

/**
 * A location the live module hands its pages: latitude and longitude; setters chain.
 */
@MsiSupport
public class MLiveAddressInfo {
    protected double latitude;
    protected double longitude;

    public MLiveAddressInfo setLatitude(double latitude) {
        this.latitude = latitude;
        return this;
    }

    public MLiveAddressInfo setLongitude(double longitude) {
        this.longitude = longitude;
        return this;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
