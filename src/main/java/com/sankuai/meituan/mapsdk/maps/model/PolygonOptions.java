package com.sankuai.meituan.mapsdk.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * What a polygon added to the map is made from: its points and colours; each setter returns the
 * options for chaining.
 */
public class PolygonOptions {
    private final List<LatLng> points = new ArrayList<>();
    private int fillColor;
    private int strokeColor;
    private float strokeWidth;

    public PolygonOptions add(LatLng point) {
        points.add(point);
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public PolygonOptions fillColor(int fillColor) {
        this.fillColor = fillColor;
        return this;
    }

    public int getFillColor() {
        return fillColor;
    }

    public PolygonOptions strokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        return this;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public PolygonOptions strokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }
}
