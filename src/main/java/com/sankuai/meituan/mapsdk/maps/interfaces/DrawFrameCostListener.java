package com.sankuai.meituan.mapsdk.maps.interfaces;

/** Told each time the map's renderer has drawn a frame. */
public interface DrawFrameCostListener {
    void onDrawFrame();
}
