package com.sankuai.meituan.mapsdk.maps.interfaces;

import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptor;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;

/** A marker on the map: an icon at a position, anchored at (anchorU, anchorV), with a title and snippet. */
public interface IMarker extends IMapElement {
    LatLng getPosition();

    void setPosition(LatLng position);

    BitmapDescriptor getIcon();

    float getAnchorU();

    float getAnchorV();

    String getTitle();

    String getSnippet();

    void setAlpha(float alpha);
}
