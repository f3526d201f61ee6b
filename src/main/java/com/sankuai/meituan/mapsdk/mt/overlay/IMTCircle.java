package com.sankuai.meituan.mapsdk.mt.overlay;

import com.sankuai.meituan.mapsdk.maps.interfaces.IMapElement;

/**
 * A circle of the map engine as the map controller reaches it.
 */
public interface IMTCircle extends IMapElement {
    void initJNIInstance(long enginePtr);
}
