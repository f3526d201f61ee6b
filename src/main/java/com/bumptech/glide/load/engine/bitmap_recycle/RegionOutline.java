package com.bumptech.glide.load.engine.bitmap_recycle;

import java.util.ArrayList;

/** The outline of a region: its polygons, each a list of [longitude, latitude] points. */
public class RegionOutline {
    private final ArrayList<ArrayList<ArrayList<Double>>> polygons;

    public RegionOutline(ArrayList<ArrayList<ArrayList<Double>>> polygons) {
        this.polygons = polygons;
    }

    public ArrayList<ArrayList<ArrayList<Double>>> getPolygons() {
        return polygons;
    }
}
