package com.meituan.android.paybase.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Config text for reports: a JSON config in its compact one-line form.
 */
public final class MSCWebViewComponent {

    /**
     * Throws JSONException when config is not a JSON object.
     */
    public static String toConfigString(String config) throws JSONException {
        return new JSONObject(config).toString();
    }
}
