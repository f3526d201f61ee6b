package com.meituan.retail.c.android.ui;

import android.view.View;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.Polygon;
import com.meituan.retail.c.android.ui.map.MapViewHelper;

import java.util.List;

/**
 * The map view of a page (MapViewHelper) with its map as map and points given as coordinates,
 * as the older store map calls them.
 */
public class MapHelper extends MapViewHelper {
    public final AMap map;

    public MapHelper(View root) {
        super(root);
        map = aMap;
    }

    public Marker addMarker(double latitude, double longitude, int iconRes) {
        return addMarker(new LatLng(latitude, longitude), iconRes);
    }

    public Polygon addPolygon(List<LatLng> points, int strokeColorRes, int fillColorRes) {
        return drawPolygon(points, strokeColorRes, fillColorRes);
    }

    public void moveCamera(double latitude, double longitude) {
        moveCamera(new LatLng(latitude, longitude));
    }
}
