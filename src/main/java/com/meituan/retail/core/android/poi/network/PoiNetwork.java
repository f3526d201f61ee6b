package com.meituan.retail.core.android.poi.network;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.privacy.locate.LocationLoaderWrapper;
import com.meituan.retail.android.poi.Poi;
import com.meituan.retail.android.poi.processor.OnlineGeolocationProcessor;
import com.meituan.retail.android.poi.processor.PoiLoader;
import com.meituan.retail.c.android.poi.model.RetailLocation;
import com.meituan.retail.core.android.poi.base.PoiResult;
import com.meituan.retail.c.android.poi.model.PoiConfig;
import com.meituan.retail.core.android.network.NetworkCallback;

/**
 * The store module's request service: each request locates the device through a PoiLocator made
 * for the calling screen and asks the backend, through the network factory's IPoiService, for the
 * store serving that location.
 */
public final class PoiNetwork implements Poi.PoiMarker, PoiRequestService {

    private final NetworkCallback networkFactory;

    /**
     * locationManager becomes the shared location loader wrapper until a locator binds one to its
     * screen.
     */
    public PoiNetwork(NetworkCallback networkFactory, LocationLoaderWrapper locationManager) {
        this.networkFactory = networkFactory;
        PoiLocator.setLocationLoaderWrapper(locationManager);
    }

    @Override
    public Poi.LocationRequest request(@Nullable Activity activity, String token, PoiConfig config) {
        PoiLocator locator = new PoiLocator(activity, token, activity != null);
        PoiLocateManager request = new PoiLocateManager(locator, config, networkFactory);
        request.start(null);
        return request;
    }

    /**
     * Locates the device once, for the calling screen and the given scene token, and tells
     * callback the location or why there is none.
     */
    public void requestLocation(@Nullable Activity activity, String token, final Poi.Callback2<RetailLocation> callback) {
        PoiLocator locator = new PoiLocator(activity, token, activity != null);
        new OnlineGeolocationProcessor(locator, networkFactory).load(new PoiNetworkCallbacks.ProcessorCallback<RetailLocation>() {
            @Override
            public void onSuccess(@NonNull PoiLoader<RetailLocation> processor, @NonNull RetailLocation result) {
                processor.stop();
                callback.onSuccess(result);
            }

            @Override
            public void onError(@NonNull PoiLoader<RetailLocation> processor, @NonNull PoiResult result) {
                processor.stop();
                callback.onError(result);
            }
        });
    }
}
