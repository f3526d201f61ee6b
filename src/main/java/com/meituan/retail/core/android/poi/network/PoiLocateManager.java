package com.meituan.retail.core.android.poi.network;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.retail.android.poi.Poi;
import com.meituan.retail.android.poi.PoiCallback;
import com.meituan.retail.android.poi.processor.CachedPoiCallback;
import com.meituan.retail.android.poi.processor.PoiLoader;
import com.meituan.retail.android.poi.processor.PoiRequestFactory;
import com.meituan.retail.c.android.poi.model.PoiConfig;
import com.meituan.retail.c.android.poi.model.PoiEntity;
import com.meituan.retail.core.android.network.NetworkCallback;
import com.meituan.retail.core.android.poi.base.PoiResult;

import java.util.ArrayList;
import java.util.List;

/**
 * One store request: locates the device, asks the backend for the store serving that location and
 * hands the result to the config's poi filter. When the online request fails, the stored store is
 * served instead, if there is one.
 * <p>
 * Status is 0 before start, 1 while running and 2 when done. The error code is 1 while no result
 * has come, 0 after a success and the failure's code after a failure.
 */
public final class PoiLocateManager implements Poi.LocationRequest {

    public static final int STATUS_IDLE = 0;
    public static final int STATUS_RUNNING = 1;
    public static final int STATUS_DONE = 2;
    public static final int ERROR_PENDING = 1;

    /**
     * Told the outcome of a locate-and-request run.
     */
    public interface LocateCallback extends PoiLoader.Callback2<PoiEntity> {

        void onSuccess(@NonNull PoiLoader<PoiEntity> processor, @NonNull PoiEntity poiEntity);

        void onFailed(@NonNull PoiLoader<PoiEntity> processor, @NonNull PoiResult result);
    }

    private final PoiLocator locator;
    private final PoiConfig config;
    private final NetworkCallback networkFactory;
    private final List<PoiCallback> callbacks = new ArrayList<>();
    private PoiLoader<PoiEntity> loader;
    private int status = STATUS_IDLE;
    private int errorCode = ERROR_PENDING;

    public PoiLocateManager(PoiLocator locator, PoiConfig config, NetworkCallback networkFactory) {
        this.locator = locator;
        this.config = config;
        this.networkFactory = networkFactory;
    }

    /**
     * Starts the request if it is not running; a non-null callback is also told the result.
     */
    @Override
    public void start(@Nullable PoiCallback poiCallback) {
        if (poiCallback != null) {
            callbacks.add(poiCallback);
        }
        if (status == STATUS_RUNNING) {
            return;
        }
        status = STATUS_RUNNING;
        errorCode = ERROR_PENDING;
        loader = PoiRequestFactory.newRetryRequest(locator, config.getSortType(), networkFactory);
        loader.load(new Listener());
    }

    @Override
    public void cancel() {
        if (loader != null) {
            loader.stop();
            loader = null;
        }
        callbacks.clear();
        status = STATUS_IDLE;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public int getErrorCode() {
        return errorCode;
    }

    private void finishWithStore(PoiEntity poiEntity) {
        status = STATUS_DONE;
        errorCode = 0;
        loader = null;
        if (config.getPoiFilter() != null) {
            config.getPoiFilter().onSuccess(poiEntity);
        }
        for (PoiCallback callback : new ArrayList<>(callbacks)) {
            callback.onSuccess(poiEntity);
        }
        callbacks.clear();
    }

    private void finishWithError(PoiResult result) {
        status = STATUS_DONE;
        errorCode = result.code;
        loader = null;
        // The stored store, if any, answers the filter in place of the failed request.
        new CachedPoiCallback(config).onError(result);
        for (PoiCallback callback : new ArrayList<>(callbacks)) {
            callback.onError(result);
        }
        callbacks.clear();
    }

    private final class Listener implements LocateCallback {

        @Override
        public void onSuccess(@NonNull PoiLoader<PoiEntity> processor, @NonNull PoiEntity poiEntity) {
            if (processor == loader) {
                finishWithStore(poiEntity);
            }
        }

        @Override
        public void onFailed(@NonNull PoiLoader<PoiEntity> processor, @NonNull PoiResult result) {
            if (processor == loader) {
                finishWithError(result);
            }
        }
    }
}
