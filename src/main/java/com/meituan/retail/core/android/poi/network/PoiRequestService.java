package com.meituan.retail.core.android.poi.network;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.meituan.retail.android.poi.Poi;
import com.meituan.retail.c.android.poi.model.PoiConfig;

/**
 * Starts store requests. The request starts at once; its results go to the config's poi filter.
 */
public interface PoiRequestService {

    Poi.LocationRequest request(@Nullable Activity activity, String token, PoiConfig config);
}
