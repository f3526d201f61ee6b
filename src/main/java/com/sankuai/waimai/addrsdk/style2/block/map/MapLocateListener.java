package com.sankuai.waimai.addrsdk.style2.block.map;

/**
 * Hears the map's center after the user has moved it, rounded to 6 decimals.
 */
public interface MapLocateListener {
    void onLocate(double latitude, double longitude);
}
