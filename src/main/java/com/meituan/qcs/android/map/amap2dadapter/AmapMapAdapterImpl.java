/*
 * Builds a 2D map SDK MapView and wraps it in an AmapMapViewImpl. Both are returned as a pair, so
 * the caller gets the Android view to put in a layout and the QcsMapView that drives it. The
 * texture variant delegates to the same method, so both factory calls produce the same kind of
 * MapView.
 */
package com.meituan.qcs.android.map.amap2dadapter;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;

import com.amap.api.maps2d.MapView;
import com.meituan.qcs.android.map.interfaces.MapViewFactory;
import com.meituan.qcs.android.map.interfaces.QcsMapView;

@Keep
public class AmapMapAdapterImpl implements MapViewFactory {

    static {
        com.meituan.android.paladin.PaladinEntry.record("d91638b7e3b6623185011229ad422863");
    }

    /**
     * Package-private, so code outside this package cannot create it with new.
     */
    AmapMapAdapterImpl() {
        super();
    }

    @Override
    public Pair<? extends View, QcsMapView> createInnerMapView(Context context, @Nullable AttributeSet attributeSet, int defStyle) {
        MapView mapView;
        // Without an AttributeSet the one-argument constructor is used and defStyle is ignored.
        if (attributeSet == null) {
            mapView = new MapView(context);
        } else {
            mapView = new MapView(context, attributeSet, defStyle);
        }

        QcsMapView qcsMapView = new AmapMapViewImpl(mapView);
        return new Pair<>(mapView, qcsMapView);
    }

    @Override
    public Pair<? extends View, QcsMapView> createInnerTextureMapView(Context context, @Nullable AttributeSet attributeSet, int defStyle) {
        return createInnerMapView(context, attributeSet, defStyle);
    }

}
