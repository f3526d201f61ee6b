package com.sankuai.meituan.mapsdk.maps.model;

/**
 * What a arc added to the map is made from: its start and end, the angle it bends by, its colour
 * and width; each setter returns the options for chaining.
 */
public class ArcOptions {
    private LatLng start;
    private LatLng end;
    private float angle;
    private int color;
    private float width;

    public ArcOptions points(LatLng start, LatLng end) {
        this.start = start;
        this.end = end;
        return this;
    }

    public LatLng getStart() {
        return start;
    }

    public LatLng getEnd() {
        return end;
    }

    public ArcOptions angle(float angle) {
        this.angle = angle;
        return this;
    }

    public float getAngle() {
        return angle;
    }

    public ArcOptions color(int color) {
        this.color = color;
        return this;
    }

    public int getColor() {
        return color;
    }

    public ArcOptions width(float width) {
        this.width = width;
        return this;
    }

    public float getWidth() {
        return width;
    }
}
