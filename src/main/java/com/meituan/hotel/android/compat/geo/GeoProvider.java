package com.meituan.hotel.android.compat.geo;

/** The user's city as the travel components see it. */
public interface GeoProvider {
    /** A city: its id and name (empty when the app doesn't know it). */
    final class City {
        public final long id;
        public final String name;

        public City(long id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    long getCityId();

    City getCity(long cityId);
}
