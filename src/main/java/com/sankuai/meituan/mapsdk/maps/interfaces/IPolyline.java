package com.sankuai.meituan.mapsdk.maps.interfaces;

import com.sankuai.meituan.mapsdk.maps.model.LatLng;

import java.util.List;

/** A line drawn on a map through its points, with a width in pixels and a colour. */
public interface IPolyline extends IMapElement {
    List<LatLng> getPoints();

    float getWidth();

    int getColor();
}
