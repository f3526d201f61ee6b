package com.sankuai.meituan.mapsdk.maps.interfaces;

/**
 * An image laid over an area of the map.
 */
public interface IGroundOverlay extends IMapElement {
}
