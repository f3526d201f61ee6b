package com.sankuai.meituan.mapsdk.mt.overlay;

import com.sankuai.meituan.mapsdk.maps.interfaces.IMarker;
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptor;
import com.sankuai.meituan.mapsdk.maps.model.MarkerOptions;

/**
 * A marker of the map engine as the map controller and the Marker facade reach it.
 */
public interface IMTMarker extends IMarker {
    void initJNIInstance(long enginePtr);

    /** Puts the attached marker on the map. */
    void addToMap();

    /** The marker's options; into, when given, is filled and returned instead of a new copy. */
    MarkerOptions getOptions(MarkerOptions into);

    void setVisible(boolean visible);

    boolean isVisible();

    void setRotateAngle(float rotateAngle);

    void setInfoWindowEnable(boolean enable);

    /** The z order the engine gives the marker's view info window. */
    float getInfoWindowZIndex();

    /** The laid-out view info window's size in pixels. */
    void setViewCalloutSize(int width, int height);

    /** The info window drawn as an image (a view info window rendered to a bitmap). */
    void setInfoWindowImage(BitmapDescriptor image);
}
