package com.sankuai.meituan.mapsdk.maps.interfaces;

/** The map view a platform's map adapter makes (its own view class stands behind it). */
public interface MapView {
}
