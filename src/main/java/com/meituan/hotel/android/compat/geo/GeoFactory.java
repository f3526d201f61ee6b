package com.meituan.hotel.android.compat.geo;

import android.content.Context;

import com.meituan.android.singleton.CitySingleton;

/** The city provider over the app's city controller, which knows the city by its id alone. */
public final class GeoFactory {
    private static final GeoProvider PROVIDER = new GeoProvider() {
        @Override
        public long getCityId() {
            return CitySingleton.getInstance().getCityId();
        }

        @Override
        public City getCity(long cityId) {
            return new City(cityId, "");
        }
    };

    private GeoFactory() {
    }

    public static GeoProvider getInstance(Context context) {
        return PROVIDER;
    }
}
