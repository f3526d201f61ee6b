/*
 * Gathers a line's points in call order, along with a width that starts at 10, a colour that
 * starts at 0 and a globalId that starts at null.
 */
package com.sankuai.meituan.mapsdk.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * What a line added to the map is made from; each setter returns the options for chaining.
 */
public class PolylineOptions {

    /**
     * Final and never replaced; add and addAll only append, so duplicate points and their order
     * are kept.
     */
    private final List<LatLng> points = new ArrayList<>();
    private float width = 10f;
    private int color;
    private String globalId;

    public PolylineOptions add(LatLng point) {
        points.add(point);
        return this;
    }

    public PolylineOptions addAll(Iterable<LatLng> more) {
        for (LatLng point : more) {
            points.add(point);
        }
        return this;
    }

    /**
     * Returns the live list, not a copy, so changes made through it alter these options.
     */
    public List<LatLng> getPoints() {
        return points;
    }

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    public float getWidth() {
        return width;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public int getColor() {
        return color;
    }

    public PolylineOptions globalId(String globalId) {
        this.globalId = globalId;
        return this;
    }

    public String getGlobalId() {
        return globalId;
    }
}
