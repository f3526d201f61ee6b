package com.meituan.qcs.android.map.amap2dadapter;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.meituan.qcs.android.map.business.MapPaddingHolder;
import com.meituan.qcs.android.map.interfaces.QcsMap;

/** The AMap 2D map behind QcsMap. */
public class AmapMapImpl implements QcsMap {
    protected AMap aMap;
    protected final MapPaddingHolder paddingHolder;
    protected final Context context;

    public AmapMapImpl(AMap aMap, MapPaddingHolder paddingHolder, Context context) {
        this.aMap = aMap;
        this.paddingHolder = paddingHolder;
        this.context = context;
    }

    /** Removes what was drawn on the map and lets go of it. */
    public void destroy() {
        if (aMap != null) {
            aMap.clear();
            aMap = null;
        }
    }
}
