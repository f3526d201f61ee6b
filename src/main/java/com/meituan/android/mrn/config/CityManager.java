package com.meituan.android.mrn.config;

import android.content.Context;

import com.meituan.hotel.android.compat.bean.City;
import com.meituan.hotel.android.compat.geo.GeoFactory;
import com.meituan.hotel.android.compat.geo.GeoProvider;

/** The MRN container's view of the app's cities, read through the app's GeoProvider. */
public class CityManager {
    private static volatile CityManager sInstance;

    private final GeoProvider provider;

    private CityManager(Context context) {
        provider = GeoFactory.getInstance(context);
    }

    public static CityManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (CityManager.class) {
                if (sInstance == null) {
                    sInstance = new CityManager(context);
                }
            }
        }
        return sInstance;
    }

    /** The app keeps one current city, set from the location: it is both the located and the selected city. */
    public long getLocationCityId() {
        return provider.getCityId();
    }

    public long getSelectedCityId() {
        return provider.getCityId();
    }

    /** The city of this id, or null when the provider has none. */
    public City getCity(long id) {
        GeoProvider.City source = provider.getCity(id);
        if (source == null) {
            return null;
        }
        City city = new City();
        city.id = source.id;
        city.name = source.name;
        return city;
    }
}
