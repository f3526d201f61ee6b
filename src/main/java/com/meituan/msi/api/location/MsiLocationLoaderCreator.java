/*
 * Declares the factory contract that produces a non-null location loader for a given activity and
 * loader configuration.
 */
package com.meituan.msi.api.location;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.meituan.msi.location.LocationLoader;
import com.meituan.msi.provider.LocationLoaderConfig;

public interface MsiLocationLoaderCreator {
    @NonNull
    LocationLoader createLocationLoader(@NonNull Activity activity,
                                        @NonNull LocationLoaderConfig locationLoaderConfig);
}
