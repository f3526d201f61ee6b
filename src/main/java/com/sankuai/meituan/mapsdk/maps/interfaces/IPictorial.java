package com.sankuai.meituan.mapsdk.maps.interfaces;

import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptor;

/** Something on the map shown as one image, which a frame animation swaps. */
public interface IPictorial {
    BitmapDescriptor getIcon();

    void setIcon(BitmapDescriptor icon);
}
