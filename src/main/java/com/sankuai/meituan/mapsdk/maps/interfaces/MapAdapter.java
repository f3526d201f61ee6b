package com.sankuai.meituan.mapsdk.maps.interfaces;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.sankuai.meituan.mapsdk.maps.MTMap;
import com.sankuai.meituan.mapsdk.maps.model.MapViewOptions;

/** One map platform's adapter: it makes the platform's map view and map, of its map type. */
public interface MapAdapter {
    View getInnerMapView(Context context);

    View getInnerMapView(Context context, AttributeSet attributeSet);

    View getInnerMapView(Context context, AttributeSet attributeSet, int defStyle);

    MapView getMapView();

    MTMap getMap();

    int getMapType();

    void setMapViewOptions(MapViewOptions mapViewOptions);
}
