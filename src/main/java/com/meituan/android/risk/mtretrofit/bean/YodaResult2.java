/*
 * Parses a JSON response body into the minimal result needed to trigger native Yoda confirmation.
 * fromJson accepts only the exact case that isNativeConfirm tests for, so any non-null result
 * already satisfies it.
 */
package com.meituan.android.risk.mtretrofit.bean;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 仅用于内部解析Yoda返回的json串
 */
public final class YodaResult2 {

    /**
     * These defaults make an object not built by fromJson report false from isNativeConfirm.
     */
    public int yodaCode = -1;
    public String requestCode = null;
    public String yodaReady = null;

    public final boolean isNativeConfirm() {
        // Yoda的code为406
        // yodaReady 为native
        // requestCode不为空
        return yodaCode == 406 && "native".equals(yodaReady) && !TextUtils.isEmpty(requestCode);
    }

    /**
     * Returns null for empty input, malformed JSON, or any missing or mismatched field. yodaCode
     * must be the integer 406, yodaReady must equal native, and customData must be an object
     * holding a non-empty requestCode. A non-integer yodaCode or a non-object customData throws in
     * its getter and ends as null through the catch. A numeric requestCode is accepted, since
     * getString converts it to text.
     */
    public static YodaResult2 fromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        try {
            JSONObject jsonObject = new JSONObject(json);
            // yodaCode
            if (!jsonObject.has("yodaCode")) {
                return null;
            }
            int yodaCode = jsonObject.getInt("yodaCode");
            if (yodaCode != 406) {
                return null;
            }
            // optString with a null fallback yields null when the key is absent, and null then
            // fails the equals check.
            String yodaReady = jsonObject.optString("yodaReady", null);
            if (!"native".equals(yodaReady)) {
                return null;
            }

            // customData
            if (!jsonObject.has("customData")) {
                return null;
            }
            JSONObject customDataJson = jsonObject.getJSONObject("customData");
            if (customDataJson == null) {
                return null;
            }

            // customData.requestCode
            if (!customDataJson.has("requestCode")) {
                return null;
            }
            String requestCode = customDataJson.getString("requestCode");
            if (TextUtils.isEmpty(requestCode)) {
                return null;
            }

            YodaResult2 yodaResult = new YodaResult2();
            yodaResult.yodaCode = yodaCode;
            yodaResult.requestCode = requestCode;
            yodaResult.yodaReady = yodaReady;

            return yodaResult;
        } catch (Exception e) {

        }

        return null;
    }

}
