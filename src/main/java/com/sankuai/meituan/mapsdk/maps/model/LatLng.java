/*
 * An immutable position whose constructor normalises its input, so positions that normalise to the
 * same values compare equal; equals and hashCode both work on the exact double bits.
 */
package com.sankuai.meituan.mapsdk.maps.model;

/**
 * A geographic position in degrees: latitude (-90..90) and longitude (-180..180).
 */
public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        // Latitude is clamped, not wrapped: 95 becomes 90 and -100 becomes -90.
        this.latitude = Math.max(-90.0d, Math.min(90.0d, latitude));
        // Worked wraps: 190 gives ((10 % 360 + 360) % 360) - 180 = -170; 180 gives -180; -190
        // gives (-10 + 360) % 360 - 180 = 170. Adding 360 keeps Java's signed % from yielding a
        // negative remainder.
        if (longitude >= -180.0d && longitude < 180.0d) {
            this.longitude = longitude;
        } else {
            // 经度回绕到 [-180, 180)
            this.longitude = ((longitude - 180.0d) % 360.0d + 360.0d) % 360.0d - 180.0d;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LatLng)) {
            return false;
        }
        LatLng other = (LatLng) o;
        // Double.compare treats 0.0 and -0.0 as different and NaN as equal to itself, consistent
        // with doubleToLongBits in hashCode.
        return Double.compare(latitude, other.latitude) == 0 && Double.compare(longitude, other.longitude) == 0;
    }

    @Override
    public int hashCode() {
        long lat = Double.doubleToLongBits(latitude);
        long lng = Double.doubleToLongBits(longitude);
        return 31 * (int) (lat ^ (lat >>> 32)) + (int) (lng ^ (lng >>> 32));
    }

    @Override
    public String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }
}
