/*
 * Keeps its own copy of the list; a null list becomes empty.
 */
package com.meituan.mtmap.rendersdk.geojson;

import java.util.ArrayList;
import java.util.List;

/** Map renderer stand-in (not rebuilt): the features a GeoJSON source holds. */
public class FeatureCollection {
    private final List<Object> features;

    private FeatureCollection(List<?> features) {
        this.features = new ArrayList<>(features);
    }

    public static FeatureCollection fromFeatures(List<?> features) {
        return new FeatureCollection(features == null ? new ArrayList<>() : features);
    }

    public List<Object> getFeatures() {
        return features;
    }

    public FeatureCollection copy() {
        return new FeatureCollection(features);
    }
}
