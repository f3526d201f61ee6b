package com.meituan.retail.core.android.poi.network;

import androidx.annotation.NonNull;

import com.meituan.retail.android.poi.processor.PoiLoader;
import com.meituan.retail.core.android.poi.base.PoiResult;

/**
 * Callbacks of the network-backed loaders.
 */
public final class PoiNetworkCallbacks {

    private PoiNetworkCallbacks() {
    }

    /**
     * Told the outcome of one loader run, with the loader that produced it.
     */
    public interface ProcessorCallback<T> extends PoiLoader.Callback2<T> {

        void onSuccess(@NonNull PoiLoader<T> processor, @NonNull T result);

        void onError(@NonNull PoiLoader<T> processor, @NonNull PoiResult result);
    }
}
