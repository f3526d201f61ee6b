package com.sankuai.meituan.mapsdk.maps.model;

/**
 * What a heatOverlay added to the map is made from.
 */
public class HeatOverlayOptions {
}
