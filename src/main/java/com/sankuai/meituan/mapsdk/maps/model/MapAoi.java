/*
 * A clicked area's id, name, outline points and extra data are fixed at construction, and the
 * points list is kept as given, not copied. renderSourceLayer alone can change later, through its
 * setter or the public field.
 */
package com.sankuai.meituan.mapsdk.maps.model;

import java.util.List;

/**
 * An area of interest of the base map that was clicked.
 */
public class MapAoi {

    public final String id;
    public final String name;
    public final List<LatLng> points;
    public final String extraData;
    public String renderSourceLayer;

    public MapAoi(String id, String name, List<LatLng> points, String extraData) {
        this.id = id;
        this.name = name;
        this.points = points;
        this.extraData = extraData;
    }

    public void renderSourceLayer(String renderSourceLayer) {
        this.renderSourceLayer = renderSourceLayer;
    }
}
