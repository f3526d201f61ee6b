/*
 * Turns one "data" object into an MtLocation: parseLocation sets the point, the accuracy and the
 * parse time, then parseGeoInfos fills the same location's extras Bundle and its MTAddress from
 * the address fields. parseGeoInfos is static, so it can also enrich a location built elsewhere.
 */
package com.meituan.android.common.locate.repo.response;

import android.os.Bundle;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.model.MTAddress;
import com.meituan.android.common.locate.util.LocationUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a Gears answer's "data": the fix ("lat", "lng", "accuracy") and its geocode (address
 * fields, open city), into a location and its extras.
 */
public class GearsResponseBody {
    private static final String[] ADDRESS_KEYS = {"country", "province", "city", "district", "detail",
            "adcode", "towncode", "township", "detailTypeName", "cityCode", "provinceCode"};

    /** The location of a "data" block, with its geocode; null when it holds no point. */
    public MtLocation parseLocation(JSONObject data, String provider) throws JSONException {
        // Both coordinates are required; accuracy is optional and becomes 0 when absent.
        if (data == null || !data.has("lat") || !data.has("lng")) {
            return null;
        }
        MtLocation location = new MtLocation(provider);
        // getDouble throws JSONException for a non-numeric value, which reaches the caller instead
        // of giving null.
        location.setLatitude(data.getDouble("lat"));
        location.setLongitude(data.getDouble("lng"));
        location.setAccuracy((float) data.optDouble("accuracy", 0));
        // The time is the moment of parsing on this device, not anything taken from the answer.
        location.setTime(System.currentTimeMillis());
        parseGeoInfos(location, data);
        return location;
    }

    public static void parseGeoInfos(MtLocation location, JSONObject data) throws JSONException {
        // Existing extras are kept and only the keys written here are overwritten; a new Bundle is
        // attached by setExtras at the end.
        Bundle extras = location.getExtras() == null ? new Bundle() : location.getExtras();
        for (String key : ADDRESS_KEYS) {
            // A missing field is stored as "" rather than left out, so readers of the extras find
            // every key of ADDRESS_KEYS.
            extras.putString(key, data.optString(key, ""));
        }
        extras.putString("address", data.optString("address", ""));
        extras.putInt("locationTag", data.optInt("locationTag", 0));
        MTAddress address = new MTAddress(data.optString("country", ""), data.optString("province", ""),
                data.optString("city", ""), data.optString("district", ""), data.optString("detail", ""),
                data.optString("adcode", ""), data.optString("towncode", ""), data.optString("township", ""),
                data.optString("detailTypeName", ""));
        address.setCityCode(data.optString("cityCode", ""));
        address.setProvinceCode(data.optString("provinceCode", ""));
        location.setMtAddress(address);
        extras.putParcelable("mtaddress", address);
        String openCity = data.optString("openCityStr", "");
        extras.putString("openCityStr", openCity);
        LocationUtils.parseOpenCityIntoBundle(openCity, extras);
        location.setExtras(extras);
    }
}
