package com.meituan.msc.modules.api.map;

import com.meituan.msi.api.location.MsiLocation;
import com.sankuai.meituan.location.api.MTLocation;

/** Receives the result of one location request: the location, or the status it failed with. */
public interface MapLocationCallback {
    void onSuccess(MsiLocation location);

    void onFail(MTLocation.LocationStatus status);
}
