/*
 * The calls MTMap forwards, one for one, with the same names and argument lists; adding a method
 * to the facade means adding it here and to every implementation.
 */
package com.sankuai.meituan.mapsdk.maps.interfaces;

import com.sankuai.meituan.mapsdk.maps.CameraUpdate;
import com.sankuai.meituan.mapsdk.maps.MTMap;
import com.sankuai.meituan.mapsdk.maps.UiSettings;
import com.sankuai.meituan.mapsdk.maps.model.Marker;
import com.sankuai.meituan.mapsdk.maps.model.MarkerOptions;

/**
 * A map implementation behind the MTMap facade (AbsMTMap and its subclasses): the calls the
 * facade hands on.
 */
public interface IMTMap {
    void moveCamera(CameraUpdate cameraUpdate);

    float getZoomLevel();

    void setMapType(int type);

    void setCameraCenterProportion(float x, float y);

    void clear();

    Marker addMarker(MarkerOptions options);

    void setOnMarkerClickListener(MTMap.OnMarkerClickListener listener);

    void setOnCameraChangeListener(MTMap.OnCameraChangeListener listener);

    void setOnMapLoadedListener(MTMap.OnMapLoadedListener listener);

    void addOnMapLoadedListener(MTMap.OnMapLoadedListener listener);

    /**
     * Returns the maps-package UiSettings wrapper, not the interfaces-package UiSettings that the
     * wrapper delegates to.
     */
    UiSettings getUiSettings();
}
