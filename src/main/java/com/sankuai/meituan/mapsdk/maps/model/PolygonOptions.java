package com.sankuai.meituan.mapsdk.maps.model;

/**
 * What a polygon added to the map is made from.
 */
public class PolygonOptions {
}
