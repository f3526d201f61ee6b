package com.sankuai.meituan.mapsdk.maps.model;

/**
 * Colours of the traffic layer, from smooth to blocked traffic (ARGB).
 */
public class TrafficStyle {

    public int smoothColor;
    public int slowColor;
    public int congestedColor;
    public int seriousCongestedColor;
}
