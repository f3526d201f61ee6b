package com.meituan.msi.location;

import com.meituan.msi.api.location.MsiLocation;

/** Gets a loader's results: status 0 with a location, or an error code and message. */
public interface LocationCallback {
    void onLocationResult(int errorCode, MsiLocation location, String errorMsg);
}
