package com.meituan.qcs.android.map.business;

import android.view.View;

/** Keeps the map view whose padding the map's camera moves keep clear of. */
public class MapPaddingHolder {
    public final View mapView;

    public MapPaddingHolder(View mapView) {
        this.mapView = mapView;
    }
}
