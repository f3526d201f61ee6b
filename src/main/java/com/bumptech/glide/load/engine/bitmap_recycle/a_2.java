package com.bumptech.glide.load.engine.bitmap_recycle;

import java.util.ArrayList;

/** The outline of a region: its polygons, each a list of [longitude, latitude] points. */
public class a_2 {
    private final ArrayList<ArrayList<ArrayList<Double>>> polygons;

    public a_2(ArrayList<ArrayList<ArrayList<Double>>> polygons) {
        this.polygons = polygons;
    }

    public ArrayList<ArrayList<ArrayList<Double>>> getPolygons() {
        return polygons;
    }
}
