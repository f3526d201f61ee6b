/*
 * Contract for starting a location request toward a callback and stopping it.
 */
package com.meituan.msi.location;

/**
 * 定位 Loader
 */
public interface LocationLoader {
    void startLocation(LocationCallback callback, String coordType);

    void stopLocation();
}
