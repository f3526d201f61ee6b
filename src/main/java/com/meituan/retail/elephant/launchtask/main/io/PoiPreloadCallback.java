/*
 * Callback for the start-up POI preload request that records only the outcome. onStart does
 * nothing, and success and failure each write one fixed line to the POI store log, without the
 * entity or the error details.
 */
package com.meituan.retail.elephant.launchtask.main.io;

import androidx.annotation.NonNull;

import com.meituan.retail.c.android.model.base.ResponseError;
import com.meituan.retail.core.android.network.ApiError;
import com.meituan.retail.android.poi.PoiCallback;
import com.meituan.retail.c.android.poi.model.PoiEntity;
import com.meituan.retail.common.android.utils.LogUtils2;

public final class PoiPreloadCallback implements PoiCallback {

    @Override
    public final void onStart() {
        // nothing to do
    }

    @Override
    public final void onSuccess(@NonNull PoiEntity entity) {
        LogUtils2.logPoiStore("requestPoiPreload success");
    }

    @Override
    public final void onError(@NonNull ApiError<ResponseError> error) {
        LogUtils2.logPoiStore("requestPoiPreload failed");
    }
}
