/*
 * Makes an RN map of the current store's info. It reads the store from PoiManager, writes its
 * PoiInfo as JSON with the app's Gson, parses that into a JSONObject, and converts it with MRN's
 * JsonUtils.
 */
package com.meituan.retail.c.android.mrn.poi;

import com.facebook.react.bridge.WritableMap;
import com.meituan.android.mrn.utils.JsonUtils;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.c.android.poi.model.PoiEntity;
import com.meituan.retail.c.android.poi.model.PoiInfo;
import com.meituan.retail.c.android.utils.GsonProvider;

import org.json.JSONException;
import org.json.JSONObject;

/** The current store's info as an RN map. */
public final class PoiInfoProvider {

    private PoiInfoProvider() {
    }

    /** Null while the app has no store. */
    public static WritableMap getPoiInfo() {
        PoiEntity current = PoiManager.getInstance().getCurrentPoi();
        // Having no store and having a store without info both give null.
        PoiInfo poiInfo = current == null ? null : current.getPoiInfo();
        if (poiInfo == null) {
            return null;
        }
        try {
            return JsonUtils.toWritableMap(new JSONObject(GsonProvider.get().toJson(poiInfo)));
        } catch (JSONException e) {
            return null;
        }
    }
}
