package com.sankuai.meituan.mapsdk.mt.overlay;

import com.sankuai.meituan.mapsdk.maps.interfaces.IMapElement;

/**
 * A polygon of the map engine as the map controller reaches it.
 */
public interface IMTPolygon extends IMapElement {
    void initJNIInstance(long enginePtr);
}
