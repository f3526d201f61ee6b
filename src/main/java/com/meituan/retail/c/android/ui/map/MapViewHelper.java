package com.meituan.retail.c.android.ui.map;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.Polygon;
import com.amap.api.maps2d.model.PolygonOptions;
import com.meituan.retail.c.android.newhome.NewHomeResources;

import java.util.List;

/**
 * The map view of a page (the view with id map under the given root) and its map: the page hands
 * on its lifecycle and draws markers and areas through it.
 */
public class MapViewHelper {
    public final AMap aMap;
    private final MapView mapView;

    public MapViewHelper(View root) {
        mapView = (MapView) root.findViewById(NewHomeResources.id.map);
        aMap = mapView.getMap();
    }

    public void onCreate(Bundle bundle) {
        mapView.onCreate(bundle);
    }

    public void onResume() {
        mapView.onResume();
    }

    public void onPause() {
        mapView.onPause();
    }

    public void onDestroy() {
        mapView.onDestroy();
    }

    public void onSaveInstanceState(Bundle bundle) {
        mapView.onSaveInstanceState(bundle);
    }

    /** Takes every marker and area off the map. */
    public void clear() {
        aMap.clear();
    }

    /** A marker at the point with the drawable as its icon, centred on the point. */
    public Marker addMarker(LatLng position, int iconRes) {
        return aMap.addMarker(new MarkerOptions().position(position).anchor(0.5f, 0.5f).draggable(false)
                .icon(BitmapDescriptorFactory.fromResource(iconRes)));
    }

    /** An area through the points, outlined and filled in the given colours. */
    public Polygon drawPolygon(List<LatLng> points, int strokeColorRes, int fillColorRes) {
        return aMap.addPolygon(new PolygonOptions().addAll(points).strokeWidth(2.0f)
                .strokeColor(ContextCompat.getColor(mapView.getContext(), strokeColorRes))
                .fillColor(ContextCompat.getColor(mapView.getContext(), fillColorRes)));
    }

    public void moveCamera(LatLng target) {
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(target, 14.0f));
    }
}
