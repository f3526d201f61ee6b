package com.sankuai.meituan.mapsdk.maps.model;

/** A point with a weight, as heat and honeycomb overlays sum them (default weight 1). */
public class WeightedLatLng {
    public final LatLng latLng;
    public final double intensity;

    public WeightedLatLng(LatLng latLng) {
        this(latLng, 1.0);
    }

    public WeightedLatLng(LatLng latLng, double intensity) {
        this.latLng = latLng;
        this.intensity = intensity;
    }
}
