package com.sankuai.meituan.mapsdk.maps.model;

/**
 * What an image laid over the map is made from.
 */
public class GroundOverlayOptions {
}
