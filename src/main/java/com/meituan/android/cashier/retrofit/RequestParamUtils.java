package com.meituan.android.cashier.retrofit;

import android.text.TextUtils;

import com.meituan.android.paybase.common.analyse.AnalyseUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Puts values into a cashier request's params.
 */
public final class RequestParamUtils {

    private RequestParamUtils() {
    }

    /** The business's guide plans go with the request when it gave any. */
    public static void putGuidePlanInfos(Map<String, String> params, String guidePlanInfos) {
        if (params != null && !TextUtils.isEmpty(guidePlanInfos)) {
            params.put("guide_plan_infos", guidePlanInfos);
        }
    }

    /**
     * json (a JSON object's text; empty or invalid counts as no object) with key set to value, as
     * text.
     */
    public static String putJsonValue(String json, String key, String value) {
        JSONObject object = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                object = new JSONObject(json);
            } catch (JSONException e) {
                AnalyseUtils.reportException(e, "RequestParamUtils_putJsonValue", null);
            }
        }
        if (object == null) {
            object = new JSONObject();
        }
        try {
            object.put(key, value);
        } catch (JSONException e) {
            AnalyseUtils.reportException(e, "RequestParamUtils_putJsonValue", null);
        }
        return object.toString();
    }
}
