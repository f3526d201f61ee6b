/*
 * Creates the LocationLoader for an Activity from a LocationLoaderConfig; implementations may
 * return null, so callers must check.
 */
package com.meituan.msi.location;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.msi.provider.LocationLoaderConfig;

/**
 *
 * 定位能力对外暴露接口
 */
public interface LocationEngineFactory {
    @Nullable
    LocationLoader createProvider(Activity activity, @NonNull LocationLoaderConfig config);
}
