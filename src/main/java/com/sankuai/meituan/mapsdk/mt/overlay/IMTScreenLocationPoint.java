package com.sankuai.meituan.mapsdk.mt.overlay;

import com.sankuai.meituan.mapsdk.maps.interfaces.IMapElement;

/**
 * A screenLocationPoint of the map engine as the map controller reaches it.
 */
public interface IMTScreenLocationPoint extends IMapElement {
    void initJNIInstance(long enginePtr);
}
