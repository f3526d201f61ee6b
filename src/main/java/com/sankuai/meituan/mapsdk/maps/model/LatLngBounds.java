/*
 * A rectangle whose corners may be null, as the Builder returns when no point was included.
 * isValid guards contains, and contains handles boxes that cross the 180° meridian. The Builder
 * keeps plain min and max values, so its result never crosses that meridian, whatever order points
 * come in.
 */
package com.sankuai.meituan.mapsdk.maps.model;

/** A latitude/longitude rectangle given by its south-west and north-east corners. */
public class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public static Builder builder() {
        return new Builder();
    }

    /** Both corners are set and the south-west one is not north of the north-east one. */
    public boolean isValid() {
        // Only latitude order is checked; a west longitude greater than the east one is allowed
        // and read as crossing the 180° meridian.
        return southwest != null && northeast != null && southwest.latitude <= northeast.latitude;
    }

    public boolean contains(LatLng point) {
        if (point == null || !isValid()) {
            return false;
        }
        if (point.latitude < southwest.latitude || point.latitude > northeast.latitude) {
            return false;
        }
        // Normal case: with west 100 and east 120, 110 is inside. Crossing case, west 170 and east
        // -170: 175 passes the first test of the return below and -175 passes the second.
        if (southwest.longitude <= northeast.longitude) {
            return point.longitude >= southwest.longitude && point.longitude <= northeast.longitude;
        }
        // 跨 180° 经线
        return point.longitude >= southwest.longitude || point.longitude <= northeast.longitude;
    }

    @Override
    public String toString() {
        return "LatLngBounds{southwest=" + southwest + ", northeast=" + northeast + "}";
    }

    /** Grows a rectangle to take in every point included. */
    public static final class Builder {
        /**
         * Infinite starts let the first included point set all four edges.
         */
        private double south = Double.POSITIVE_INFINITY;
        private double north = Double.NEGATIVE_INFINITY;
        private double west = Double.POSITIVE_INFINITY;
        private double east = Double.NEGATIVE_INFINITY;

        public Builder include(LatLng point) {
            if (point != null) {
                south = Math.min(south, point.latitude);
                north = Math.max(north, point.latitude);
                west = Math.min(west, point.longitude);
                east = Math.max(east, point.longitude);
            }
            return this;
        }

        public LatLngBounds build() {
            // This holds only when no non-null point was included, since any point makes south ≤
            // north; the null corners then make isValid false.
            if (south > north) {
                return new LatLngBounds(null, null);
            }
            // Values came from LatLng fields and are already in range, so the LatLng constructor
            // leaves them unchanged.
            return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
        }
    }
}
