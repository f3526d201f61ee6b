package com.meituan.mtmap.rendersdk.geojson;

/** Map renderer stand-in (not rebuilt): a GeoJSON geometry with its coordinates. */
public interface Geometry<T> {
    T getCoordinates();

    void setCoordinates(T coordinates);

    String toJson();

    String getType();
}
