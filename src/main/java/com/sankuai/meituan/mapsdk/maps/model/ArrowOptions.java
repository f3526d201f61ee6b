package com.sankuai.meituan.mapsdk.maps.model;

/**
 * What a arrow added to the map is made from.
 */
public class ArrowOptions {
}
