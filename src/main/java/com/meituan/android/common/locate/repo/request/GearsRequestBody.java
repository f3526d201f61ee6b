package com.meituan.android.common.locate.repo.request;

import android.os.Build;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.provider.ApplicationInfos;

import org.json.JSONException;
import org.json.JSONObject;

/** The blocks of a Gears request body the SDK fills: the device, a point to geocode, what the answer should carry. */
public final class GearsRequestBody {
    private GearsRequestBody() {
    }

    public static void addDeviceInfoForLocate(JSONObject holder) {
        try {
            holder.put("version", 2);
            holder.put("request_address", true);
            holder.put("address_language", "zh_CN");
            holder.put("brand", Build.BRAND);
            holder.put("model", Build.MODEL);
            holder.put("os_version", Build.VERSION.SDK_INT);
            holder.put("uuid", ApplicationInfos.getUuidWithoutChannel());
        } catch (JSONException e) {
            // keys and values are plain
        }
    }

    /** The point to geocode, as {"location": {"lat", "lng", "accuracy"}}; nothing without a valid point. */
    public static void addLocationInfoForLocate(JSONObject holder, MtLocation location) {
        if (location == null || (location.getLatitude() == 0 && location.getLongitude() == 0)) {
            return;
        }
        try {
            JSONObject point = new JSONObject();
            point.put("lat", location.getLatitude());
            point.put("lng", location.getLongitude());
            point.put("accuracy", location.getAccuracy());
            holder.put("location", point);
        } catch (JSONException e) {
            // keys and values are plain
        }
    }

    /** Asks for the address, open city and pois in the answer. */
    public static void addResponseSupplement(JSONObject holder) {
        try {
            holder.put("response_supplement", "address,opencity,pois");
        } catch (JSONException e) {
            // keys and values are plain
        }
    }
}
