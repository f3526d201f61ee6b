/*
 * Supplies MSI with location loaders: a mock loader from the devtools finder when one exists,
 * otherwise a LocationAdapter wrapping the LocationApi built by the map provider. The map provider
 * must also implement MSCLocationLoaderCreator, or the cast throws ClassCastException.
 */
package com.meituan.msc.modules.api.msi;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.meituan.msc.modules.api.location.MSCLocationLoaderCreator;
import com.meituan.msc.modules.api.map.LocationApi;
import com.meituan.msc.modules.api.map.MapProvider;
import com.meituan.msc.modules.api.msi.env.LocationAdapter;
import com.meituan.msc.modules.devtools.automator.MockLocationCreator;
import com.meituan.msc.modules.devtools.automator.MockLocationCreatorFinder;
import com.meituan.msi.location.LocationLoader;
import com.meituan.msi.location.LocationEngineFactory;
import com.meituan.msi.provider.LocationLoaderConfig;

import java.util.Objects;

public final class MsiLocationProvider implements LocationEngineFactory {
    public final CallbackHost apisManager;
    public final MapProvider mapProvider;

    @Override
    public final LocationLoader createProvider(Activity activity, @NonNull LocationLoaderConfig locationLoaderConfig) {
        // The locator is created before the mock check, so it is built even when a mock loader is
        // returned.
        LocationApi createLocator = ((MSCLocationLoaderCreator) this.mapProvider).createLocator(activity, locationLoaderConfig);
        // Throws NullPointerException if this provider was constructed without a CallbackHost.
        Objects.requireNonNull(this.apisManager);
        MockLocationCreator findCreator = MockLocationCreatorFinder.findCreator();
        if (findCreator != null) {
            return findCreator.createLocationLoader();
        }
        return new LocationAdapter(createLocator);
    }

    public MsiLocationProvider(CallbackHost apisManager, MapProvider mapProvider) {
        this.apisManager = apisManager;
        this.mapProvider = mapProvider;
    }
}
