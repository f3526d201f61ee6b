package com.sankuai.meituan.mapsdk.maps.model;

/**
 * What a arc added to the map is made from.
 */
public class ArcOptions {
}
