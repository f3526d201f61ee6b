/*
 * Sends one Gears locate request synchronously through GearsDataFetcher and turns the JSON reply
 * into an MtLocation with the GearsResponseBody it was built with. A reply that is empty, lacks
 * code 200 or data, or parses to null, and any exception on the way, falls back to the
 * defaultLocation given at construction.
 */
package com.meituan.android.common.locate.locator;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.provider.RegionProvider;
import com.meituan.android.common.locate.remote.GearsDataFetcher;
import com.meituan.android.common.locate.repo.response.GearsResponseBody;
import com.meituan.android.common.locate.util.LogUtils;
import com.sankuai.meituan.mapfoundation.starship.StarShipClient;

import org.json.JSONObject;

import java.util.Map;

/**
 * One request to the Gears server: sends the body, reads the answer ({"code": 200, "data":
 * {...}}) into a location; a failed request answers the default location.
 */
public class GearsController {
    private final Context context;
    private final GearsResponseBody responseBody;
    private final MtLocation defaultLocation;

    public GearsController(Context context, GearsResponseBody responseBody, MtLocation defaultLocation) {
        this.context = context;
        this.responseBody = responseBody;
        this.defaultLocation = defaultLocation;
    }

    /**
     * The locate URL is whatever RegionProvider currently reports.
     */
    public static String getURLString() {
        return RegionProvider.getInstance().getLocUrl();
    }

    public MtLocation requestLocation(JSONObject holder, Map<String, String> timeMap, String requestId) {
        // post_start and post_end bracket the network call in epoch milliseconds; post_end is
        // skipped when the call throws.
        if (timeMap != null) {
            timeMap.put("post_start", String.valueOf(System.currentTimeMillis()));
        }
        try {
            StarShipClient.Response<String> response = GearsDataFetcher.requestLocViaFoundationReqSync(holder, requestId);
            if (timeMap != null) {
                timeMap.put("post_end", String.valueOf(System.currentTimeMillis()));
            }
            if (response != null && !TextUtils.isEmpty(response.body())) {
                JSONObject json = new JSONObject(response.body());
                // A missing code reads as -1, so a reply without one is treated like any other
                // failure.
                if (json.optInt("code", -1) == 200 && json.has("data")) {
                    MtLocation location = responseBody.parseLocation(json.getJSONObject("data"), "gears");
                    if (location != null) {
                        // The request id is stamped into the fix's extras so the result can be
                        // tied back to the request that produced it.
                        Bundle extras = location.getExtras();
                        extras.putString("reqId", requestId);
                        location.setExtras(extras);
                        return location;
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.d("GearsController request failed: " + e);
        }
        // The same defaultLocation object is returned for every failure, so callers see one shared
        // instance.
        return defaultLocation;
    }
}
