package com.sankuai.meituan.mapsdk.maps.model;

import java.util.ArrayList;
import java.util.List;

/** The data of a honeycomb overlay: weighted points, summed per cell of the given radius (metres). */
public class HoneyCombOverlayOptions extends OverlayOptions {
    private final List<WeightedLatLng> data = new ArrayList<>();
    private double radius = 100;

    public HoneyCombOverlayOptions data(List<WeightedLatLng> points) {
        data.clear();
        if (points != null) {
            data.addAll(points);
        }
        return this;
    }

    public List<WeightedLatLng> getData() {
        return data;
    }

    public HoneyCombOverlayOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    public double getRadius() {
        return radius;
    }
}
