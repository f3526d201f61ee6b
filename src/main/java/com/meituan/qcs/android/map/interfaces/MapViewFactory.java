package com.meituan.qcs.android.map.interfaces;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;

/** Makes a map vendor's view and the QcsMapView that drives it. */
public interface MapViewFactory {
    Pair<? extends View, QcsMapView> createInnerMapView(Context context, AttributeSet attributeSet, int defStyle);

    Pair<? extends View, QcsMapView> createInnerTextureMapView(Context context, AttributeSet attributeSet, int defStyle);
}
