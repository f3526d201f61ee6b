package com.meituan.retail.c.android.poi;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.retail.android.poi.PoiManager2;
import com.meituan.retail.core.android.poi.network.PoiRequestService;
import com.meituan.retail.c.android.poi.base.PoiError;
import com.meituan.retail.c.android.poi.model.PoiConfig;
import com.meituan.retail.c.android.poi.model.PoiEntity;
import com.meituan.retail.c.android.poi.model.PoiRequestParams;
import com.meituan.retail.c.android.poi.model.PoiResult;

/**
 * The retail pages' store requests, over the store module's request service: it locates the
 * device for the calling screen and scene token and asks the backend for the stores serving it.
 */
public final class PoiProvider {

    /**
     * Answers params' callback with the stores serving the device's location. An enabled request
     * answers at once with the store the app holds, when it holds a real one.
     */
    public Poi.Future requestPoi(@Nullable Activity activity, String token, PoiRequestParams params) {
        final Poi.Callback callback = params.callback;
        PoiEntity current = PoiManager.getCurrent();
        if (params.enabled && current != null && current.hasPoiInfoList()) {
            callback.onSuccess(resultOf(current));
            return () -> { };
        }
        PoiConfig config = PoiConfig.newBuilder().setAutoLocate().setPoiFilter(
                new com.meituan.retail.android.poi.Poi.StrictCallback() {
                    @Override
                    public void onSuccess(@NonNull Object result) {
                        PoiEntity entity = (PoiEntity) result;
                        if (entity.hasPoiInfoList()) {
                            callback.onSuccess(resultOf(entity));
                        } else {
                            callback.onError(new PoiError("no store serves this location"));
                        }
                    }

                    @Override
                    public void onError(@NonNull com.meituan.retail.core.android.poi.base.PoiResult error) {
                        callback.onError(new PoiError(error.getErrorMessage()));
                    }
                }).build();
        // A cancelled request's locating stops and its answer is dropped.
        return ((PoiRequestService) PoiManager2.getInstance().getPoiService()).request(activity, token, config)::cancel;
    }

    private static PoiResult resultOf(PoiEntity entity) {
        PoiResult result = new PoiResult();
        result.setPoiLocation(entity.getPoiLocation());
        return result;
    }
}
