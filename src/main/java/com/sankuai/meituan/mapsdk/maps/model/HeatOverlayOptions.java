package com.sankuai.meituan.mapsdk.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * What a heatOverlay added to the map is made from: its weighted points and the radius of a
 * point's heat in pixels; each setter returns the options for chaining.
 */
public class HeatOverlayOptions {
    private final List<WeightedLatLng> data = new ArrayList<>();
    private int radius;

    public HeatOverlayOptions add(WeightedLatLng point) {
        data.add(point);
        return this;
    }

    public List<WeightedLatLng> getData() {
        return data;
    }

    public HeatOverlayOptions radius(int radius) {
        this.radius = radius;
        return this;
    }

    public int getRadius() {
        return radius;
    }
}
