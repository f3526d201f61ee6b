package com.sankuai.meituan.mapsdk.maps.interfaces;

import com.sankuai.meituan.mapsdk.maps.model.HoneyCombOverlayOptions;
import com.sankuai.meituan.mapsdk.maps.model.HoneyCombUnit;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;

/** A data overlay drawn in cells (a honeycomb): the cell at a position, its alpha and detail level, and new data for it. */
public interface MapOverlay extends MapElement {
    HoneyCombUnit getUnit(LatLng position);

    void setAlpha(float alpha);

    void setLevel(int level);

    void updateHoneyCombOverlay(HoneyCombOverlayOptions options);
}
