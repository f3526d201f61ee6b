package com.meituan.retail.c.android.poi;

import androidx.annotation.NonNull;

import com.meituan.retail.c.android.poi.base.PoiError;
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

    /** Told where the device is (a CityLocation) once locating ends, or why it failed. */
    interface PoiListener {
        void onSuccess(@NonNull Object result);

        void onError(@NonNull PoiError error);
    }
}
