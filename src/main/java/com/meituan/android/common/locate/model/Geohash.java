/*
 * Encodes a point as a geohash by halving the longitude and latitude ranges in turn, five bits to
 * each base-32 character. It decodes a code back to its cell to find neighbours. A neighbour is
 * found by moving the cell centre one cell height or width and re-encoding at the same length.
 * Equality and hashing use the code alone.
 */
package com.meituan.android.common.locate.model;

/**
 * A geohash cell: the base-32 code of a latitude and longitude at a number of characters, and
 * the cells next to it.
 */
public final class Geohash {
    private static final String BASE32 = "0123456789bcdefghjkmnpqrstuvwxyz";
    private static final int DEFAULT_PRECISION = 12;
    private final String code;

    private Geohash(String code) {
        this.code = code;
    }

    public static Geohash from(double latitude, double longitude) {
        return from(latitude, longitude, DEFAULT_PRECISION);
    }

    public static Geohash from(double latitude, double longitude, int precision) {
        double[] lat = {-90, 90};
        double[] lng = {-180, 180};
        StringBuilder sb = new StringBuilder(precision);
        boolean even = true;
        int bit = 0;
        int ch = 0;
        // Bits alternate, starting with longitude, and every fifth bit emits a character. The
        // default of 12 characters carries 60 bits.
        while (sb.length() < precision) {
            double[] range = even ? lng : lat;
            double value = even ? longitude : latitude;
            double mid = (range[0] + range[1]) / 2;
            ch <<= 1;
            // Because the test is >=, a value exactly on a midpoint falls in the upper half, so
            // longitude 0 and latitude 0 both give 1 bits.
            if (value >= mid) {
                ch |= 1;
                range[0] = mid;
            } else {
                range[1] = mid;
            }
            even = !even;
            if (++bit == 5) {
                sb.append(BASE32.charAt(ch));
                bit = 0;
                ch = 0;
            }
        }
        return new Geohash(sb.toString());
    }

    /** The centre of the cell: latitude, longitude, and the cell's height and width in degrees. */
    private double[] decode() {
        double[] lat = {-90, 90};
        double[] lng = {-180, 180};
        boolean even = true;
        for (int i = 0; i < code.length(); i++) {
            int cd = BASE32.indexOf(code.charAt(i));
            // Masks 16 down to 1 read the five bits most significant first, as encoding wrote
            // them. For example, "s" is index 24, binary 11000. It narrows both ranges to [0,45],
            // giving a centre of 22.5, 22.5 with a height and width of 45.
            for (int mask = 16; mask > 0; mask >>= 1) {
                double[] range = even ? lng : lat;
                double mid = (range[0] + range[1]) / 2;
                if ((cd & mask) != 0) {
                    range[0] = mid;
                } else {
                    range[1] = mid;
                }
                even = !even;
            }
        }
        return new double[]{(lat[0] + lat[1]) / 2, (lng[0] + lng[1]) / 2, lat[1] - lat[0], lng[1] - lng[0]};
    }

    private Geohash neighbour(int dLat, int dLng) {
        double[] c = decode();
        // Latitude is clamped, so a cell in the top or bottom row stays in that row, while
        // longitude wraps across ±180. For example, the eastern neighbour of "s" re-encodes 22.5,
        // 67.5 to "t".
        double latitude = Math.max(-90, Math.min(90, c[0] + dLat * c[2]));
        double longitude = c[1] + dLng * c[3];
        if (longitude > 180) {
            longitude -= 360;
        } else if (longitude < -180) {
            longitude += 360;
        }
        return from(latitude, longitude, code.length());
    }

    public Geohash getNorthernGeoHash() {
        return neighbour(1, 0);
    }

    public Geohash getSouthernGeoHash() {
        return neighbour(-1, 0);
    }

    public Geohash getEasternGeoHash() {
        return neighbour(0, 1);
    }

    public Geohash getWesternGeoHash() {
        return neighbour(0, -1);
    }

    public String toBase32String() {
        return code;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Geohash && ((Geohash) o).code.equals(code);
    }

    @Override
    public int hashCode() {
        return code.hashCode();
    }

    @Override
    public String toString() {
        return code;
    }
}
