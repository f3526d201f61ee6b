/*
 * Pairs a name with a DataApi and gives each pair its own JsonValidator for event data.
 */
package com.meituan.android.common.aidata.data;

import android.text.TextUtils;

import com.meituan.android.common.aidata.data.api.DataApi;

import org.json.JSONObject;

public final class DataHolder {
    public String name;
    public DataApi api;
    public JsonValidator validator = new JsonValidator();

    public DataHolder(String name, DataApi api) {
        this.api = api;
        this.name = name;
    }

    public static final class JsonValidator {
        /**
         * M校验
         */
        public final boolean validate(EventData evData) {
            // Any Throwable, including one from a null evData or from M that does not parse as a
            // JSON object, is caught and printed, and the method still returns true.
            try {
                if (!TextUtils.isEmpty(evData.M)) {
                    new JSONObject(evData.M);
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            return true;
        }
    }

}
