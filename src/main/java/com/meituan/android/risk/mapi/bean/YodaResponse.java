/*
 * Pulls the fields needed for a verification dialog out of a JSON response body, and keeps only
 * responses that ask for a native dialog. parse returns null unless every check passes. isValid
 * repeats the same code, yodaReady and requestCode checks on an instance, so an instance filled by
 * other means can be tested the same way.
 */
package com.meituan.android.risk.mapi.bean;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Yoda弹窗信息
 */
public final class YodaResponse {
    // 响应状态码
    public int statusCode;
    // 弹窗码
    public int code = -1;
    // 请求码
    public String requestCode = null;
    // 弹窗类型
    public String yodaReady = null;

    /**
     * Returns null on empty input, malformed JSON, a missing or non-406 yodaCode, a yodaReady
     * other than "native", or a missing customData or empty requestCode; statusCode is left at 0
     * for the caller to set.
     */
    public static YodaResponse parse(String responseData) {
        if (TextUtils.isEmpty(responseData)) {
            return null;
        }

        try {
            // Yoda 风控拦截
            JSONObject object = new JSONObject(responseData);
            if (!object.has("yodaCode")) {
                return null;
            }

            int code = object.getInt("yodaCode");
            if (code != 406) {
                return null;
            }

            String yodaReady = object.optString("yodaReady", null);
            if (!"native".equals(yodaReady)) {
                return null;
            }

            if (!object.has("customData")) {
                return null;
            }

            JSONObject customData = object.getJSONObject("customData");
            if (customData == null) {
                return null;
            }
            if (!customData.has("requestCode")) {
                return null;
            }

            String requestCode = customData.getString("requestCode");
            if (TextUtils.isEmpty(requestCode)) {
                return null;
            }

            YodaResponse yodaResponse = new YodaResponse();
            yodaResponse.code = code;
            yodaResponse.requestCode = requestCode;
            yodaResponse.yodaReady = yodaReady;

            return yodaResponse;
        } catch (Exception e) {
            return null;
        }
    }

    public final boolean isValid(){
        // A default instance fails here because code starts at -1; e.g. code 406, yodaReady
        // "native" and requestCode "abc" give true.
        if(code != 406 || !"native".equals(yodaReady) || TextUtils.isEmpty(requestCode)){
            return false;
        }else{
            return true;
        }
    }
}
