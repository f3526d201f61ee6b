package com.sankuai.meituan.mapsdk.maps.model;

/**
 * What a circle added to the map is made from.
 */
public class CircleOptions {
}
