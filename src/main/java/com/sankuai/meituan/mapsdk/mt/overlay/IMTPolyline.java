package com.sankuai.meituan.mapsdk.mt.overlay;

import com.sankuai.meituan.mapsdk.maps.interfaces.IPolyline;
import com.sankuai.meituan.mapsdk.maps.model.PolylineOptions;

/**
 * A line of the map engine as the map controller reaches it.
 */
public interface IMTPolyline extends IPolyline {
    void initJNIInstance(long enginePtr);

    /** The line's options; into, when given, is filled and returned instead. */
    PolylineOptions getOptions(PolylineOptions into);
}
