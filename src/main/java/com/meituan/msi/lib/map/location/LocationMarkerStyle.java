package com.meituan.msi.lib.map.location;

import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptor;

/**
 * The look of the map's location marker: its icon and its size in dp (-1: the image's own size).
 */
public class LocationMarkerStyle {
    public int width = -1;
    public int height = -1;
    public BitmapDescriptor icon;
}
