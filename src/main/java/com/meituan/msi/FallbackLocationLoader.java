package com.meituan.msi;

import com.meituan.msi.location.LocationCallback;
import com.meituan.msi.location.LocationLoader;

/** The loader used when no location loader creator is registered: every start fails at once. */
public final class FallbackLocationLoader implements LocationLoader {
    @Override
    public void startLocation(LocationCallback callback, String coordType) {
        if (callback != null) {
            callback.onLocationResult(5, null, "no location loader");
        }
    }

    @Override
    public void stopLocation() {
    }
}
