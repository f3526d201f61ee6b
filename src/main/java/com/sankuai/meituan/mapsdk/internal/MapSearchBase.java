/*
 * Abstract base for search requests; beyond MapRequestBase, it only logs a LogCenter line with
 * "RELEASE" and PayUtils.getMapProviderId() when constructed.
 */
package com.sankuai.meituan.mapsdk.internal;

import android.content.Context;

import androidx.annotation.NonNull;

import com.meituan.android.httpdns.PayUtils;
import com.sankuai.meituan.mapfoundation.logcenter.LogCenter;

public abstract class MapSearchBase extends MapRequestBase {

    public MapSearchBase(@NonNull Context context) {
        super(context);
        LogCenter.log("MTMapSearch " + "release".toUpperCase() + ", baseUrl: " + PayUtils.getMapProviderId());
    }

}
