/*
 * Hands engine results to the callback held by an MSILocationLoader. The callback is read again on
 * each call, so while the loader's callback is null a result only produces a debug log.
 */
package com.meituan.msi.location;

import androidx.annotation.Nullable;

import com.meituan.msi.api.location.MsiLocation;
import com.meituan.msi.log.MsiLogger;

/**
 * 定位回调，定位结果分发
 */
public final class LocationCallbackAdapter implements ActionButtonDialog {

    public final MSILocationLoader loader;

    public LocationCallbackAdapter(MSILocationLoader loader) {
        this.loader = loader;
    }

    public final void onLocation(int code, @Nullable MsiLocation location, @Nullable String error) {
        if (loader.callback == null) {
            MsiLogger.d("location callback is null");
        } else {
            loader.callback.onLocationResult(code, location, error);
        }
    }
}
