/*
 * Holds a copied coordinate array, longitude first then latitude, compared and hashed by content.
 */
package com.meituan.mtmap.rendersdk.common.models;

import java.util.Arrays;

/** Map renderer stand-in (not rebuilt): a GeoJSON position, longitude, latitude and an optional altitude. */
public class Position {
    private final double[] coordinates;

    private Position(double[] coordinates) {
        this.coordinates = coordinates.clone();
    }

    public static Position fromCoordinates(double[] coordinates) {
        return new Position(coordinates);
    }

    public double[] getCoordinates() {
        return coordinates.clone();
    }

    public double getLongitude() {
        return coordinates[0];
    }

    public double getLatitude() {
        return coordinates[1];
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Position && Arrays.equals(((Position) o).coordinates, coordinates);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(coordinates);
    }
}
