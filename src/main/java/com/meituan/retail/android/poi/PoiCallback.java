/*
 * Receives the lifecycle of a poi request from PoiManager: onStart when a new request is issued,
 * then onSuccess or onError.
 */
package com.meituan.retail.android.poi;

import androidx.annotation.NonNull;

import com.meituan.retail.c.android.model.base.ResponseError;
import com.meituan.retail.core.android.network.ApiError;
import com.meituan.retail.c.android.poi.model.PoiEntity;

public interface PoiCallback {
    void onError(@NonNull ApiError<ResponseError> apiError);

    void onSuccess(@NonNull PoiEntity poiEntity);

    void onStart();
}
