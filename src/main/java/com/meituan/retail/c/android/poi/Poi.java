package com.meituan.retail.c.android.poi;

import androidx.annotation.NonNull;

import com.meituan.retail.c.android.poi.base.PoiError;
import com.meituan.retail.c.android.poi.location.LocationError;
import com.meituan.retail.c.android.poi.model.CityLocation;
import com.meituan.retail.c.android.poi.model.PoiEntity;
import com.meituan.retail.c.android.poi.model.PoiRequest;
import com.meituan.retail.c.android.poi.model.PoiResult;

/**
 * The retail pages' store requests (PoiProvider): a request's answer and the handle that cancels it.
 */
public interface Poi {

    /** Told the store that serves the device's location, or why there is none. */
    interface Callback {
        void onSuccess(@NonNull PoiResult result);

        void onError(@NonNull PoiError error);
    }

    /** A running store request; after cancel its callback hears nothing. */
    interface Future {
        void cancel();
    }

    /**
     * Told where the device is (a CityLocation) once locating ends, or why it failed. Pages take
     * the answer under the name they give it: onSuccess/onError hand on to onPoiSelected/
     * onLocationFailed, and those to onCityLocation/onCityLocationFailed.
     */
    interface PoiListener {
        default void onSuccess(@NonNull Object result) {
            onPoiSelected(result);
        }

        default void onError(@NonNull PoiError error) {
            onLocationFailed(new LocationError(error.message));
        }

        default void onPoiSelected(@NonNull Object result) {
            if (result instanceof CityLocation) {
                onCityLocation((CityLocation) result);
            }
        }

        default void onLocationFailed(@NonNull LocationError error) {
            onCityLocationFailed(error);
        }

        default void onCityLocation(@NonNull CityLocation location) {
        }

        default void onCityLocationFailed(@NonNull LocationError error) {
        }
    }

    /** A running locating; after cancel its listener hears nothing. */
    interface LocationRequest {
        void cancel();
    }

    /**
     * The older pages' store listener: told each new store as a PoiRequest (a copy of the app's
     * store). It is a store listener of the app's store manager, which hands it each change.
     */
    interface OnStoreChangedListener extends com.meituan.retail.android.poi.Poi.StoreChangeListener {
        void onStoreChanged(@NonNull PoiRequest poiRequest);

        /** Whether the store the app last kept still counts for the listener's page. */
        boolean isLastStoreValid();

        @Override
        default void onStoreChanged(@NonNull PoiEntity result) {
            onStoreChanged(result instanceof PoiRequest ? (PoiRequest) result : PoiRequest.copyOf(result));
        }
    }

    /** The food market page's store listener: told each new store, and a new city by its name. */
    interface PoiChangeListener extends com.meituan.retail.android.poi.Poi.StoreChangeListener {
        void onCityChanged(String cityName);
    }
}
