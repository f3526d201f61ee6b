/*
 * Builds a LocationApi for an activity and loader config; MsiLocationProvider casts its
 * MapProvider to this type to call it.
 */
package com.meituan.msc.modules.api.location;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.meituan.msc.modules.api.map.LocationApi;
import com.meituan.msi.provider.LocationLoaderConfig;

public interface MSCLocationLoaderCreator {
    @NonNull
    LocationApi createLocator(@NonNull Activity activity, @NonNull LocationLoaderConfig locationLoaderConfig);
}
