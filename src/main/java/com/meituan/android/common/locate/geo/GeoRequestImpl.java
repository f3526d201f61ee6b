/*
 * Reverse geocodes a point into an AddressResult. The shared LocationAddressCache is asked first,
 * and only on a miss is the platform Geocoder queried for one address, whose result is stored back
 * in the cache. requestGeoInfo wraps this for callers that want the fields in a Bundle and a
 * status code instead of an exception.
 */
package com.meituan.android.common.locate.geo;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;

import com.meituan.android.common.locate.AddressResult;
import com.meituan.android.common.locate.LocationAddressCache;
import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.provider.ContextProvider;
import com.meituan.android.common.locate.util.LogUtils;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * The older reverse geocode: the address of a point from the address cache, else from the
 * platform's geocoder, kept in the cache.
 */
public class GeoRequestImpl {
    /** requestGeoInfo: the address was found and written to the bundle. */
    public static final int GEO_SUCCESS = 5;
    /** requestGeoInfo: no address for the point. */
    public static final int GEO_FAIL = 302;
    /** requestGeoInfo: no point given. */
    public static final int GEO_NO_LOCATION = 301;

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile GeoRequestImpl sInstance;

    public static GeoRequestImpl getInstance() {
        if (sInstance == null) {
            synchronized (GeoRequestImpl.class) {
                if (sInstance == null) {
                    sInstance = new GeoRequestImpl();
                }
            }
        }
        return sInstance;
    }

    /**
     * A plain Location is wrapped in an MtLocation so both overloads share one cache lookup and
     * geocoder path; a null location gives null.
     */
    public AddressResult getAddress(Location loc) throws IOException {
        return loc == null ? null : getAddress(loc instanceof MtLocation ? (MtLocation) loc : new MtLocation(loc));
    }

    public AddressResult getAddress(MtLocation loc) throws IOException {
        if (loc == null) {
            return null;
        }
        AddressResult cached = LocationAddressCache.getInstance().getAddress(loc);
        if (cached != null) {
            return cached;
        }
        Context context = ContextProvider.getContext();
        // Without a context or a geocoder backend there is nothing to ask, so null is returned,
        // which requestGeoInfo reports as GEO_FAIL.
        if (context == null || !Geocoder.isPresent()) {
            return null;
        }
        // Geocoder I/O errors are not caught here; they leave getAddress as IOException for
        // requestGeoInfo to turn into GEO_FAIL.
        List<Address> list = new Geocoder(context, Locale.getDefault()).getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
        if (list == null || list.isEmpty()) {
            return null;
        }
        Address a = list.get(0);
        // The first address line is used as the detail only when the address has at least one
        // line; the max index is -1 when it has none.
        AddressResult result = new AddressResult(a.getCountryName(), a.getAdminArea(), a.getLocality(),
                a.getSubLocality(), a.getThoroughfare(), a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null);
        LocationAddressCache.getInstance().putAddress(loc, result);
        return result;
    }

    /** Writes the address of the location into geoExtra; returns one of the GEO_ codes. */
    public int requestGeoInfo(Bundle geoExtra, MtLocation location) {
        // A missing bundle is reported with the same GEO_NO_LOCATION code as a missing point.
        if (location == null || geoExtra == null) {
            return GEO_NO_LOCATION;
        }
        try {
            AddressResult result = getAddress(location);
            if (result == null) {
                return GEO_FAIL;
            }
            geoExtra.putString("address", result.getAddress());
            geoExtra.putString("country", result.getCountry());
            geoExtra.putString("province", result.getProvince());
            geoExtra.putString("city", result.getCity());
            geoExtra.putString("district", result.getDistrict());
            geoExtra.putString("detail", result.getDetail());
            return GEO_SUCCESS;
        } catch (IOException e) {
            LogUtils.log(e);
            return GEO_FAIL;
        }
    }
}
