package com.sankuai.meituan.mapsdk.maps.model;

/**
 * What a screenLocationPoint added to the map is made from.
 */
public class ScreenLocationPointOptions {
}
