package com.meituan.retail.c.android.poi;

import android.support.annotation.NonNull;

import com.meituan.retail.c.android.model.base.BaseModel;
import com.meituan.retail.c.android.network.NetworkResponse;
import com.meituan.retail.c.android.poi.model.PoiEntity;

/** Told of a store request for an address: when it starts, the store it found, or why it failed. */
public interface PoiLocationCallback {

    void onLocating();

    void onSuccess(@NonNull PoiEntity poiEntity);

    void onFailure(@NonNull NetworkResponse<BaseModel> errorResponse);
}
