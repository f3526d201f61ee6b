package com.meituan.android.pay.common.payment.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * The values of the pay in progress (pay token, verify type, current url, the business's extra
 * and url params), kept in the pay's preferences so every step of the flow reads the same ones.
 * The extra and url params are JSON objects stored under "extra_params" and "url_params".
 */
public final class PaymentPreferences {
    public static final String PREFS_NAME = "mtpay_payment_preferences";

    private PaymentPreferences() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return context == null ? "" : prefs(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        if (context != null) {
            prefs(context).edit().putString(key, value).apply();
        }
    }

    public static void putValue(Context context, String key, String value) {
        putString(context, key, value);
    }

    public static void putVerifyType(Context context, int verifyType) {
        putString(context, "verify_type", String.valueOf(verifyType));
    }

    public static HashMap<String, String> getExtraParams(Context context) {
        return readMap(getString(context, "extra_params"));
    }

    public static HashMap<String, String> getUrlParams(Context context) {
        return readMap(getString(context, "url_params"));
    }

    /**
     * One entry of the business's extra params, or null.
     */
    public static String getExtra(Context context, String key) {
        return getExtraParams(context).get(key);
    }

    /**
     * The source the business named in its extra params, or null.
     */
    public static String getNbSource(Context context) {
        return getExtra(context, "nb_source");
    }

    private static HashMap<String, String> readMap(String json) {
        HashMap<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(json)) {
            return map;
        }
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.optString(key));
            }
        } catch (JSONException e) {
            // A damaged value counts as no params.
        }
        return map;
    }
}
