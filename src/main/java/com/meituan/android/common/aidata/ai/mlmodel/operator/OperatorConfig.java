/*
 * Builds an operator's name and parameter list from a JSON object, keeping the parameters both as
 * a JSONArray and as a plain list.
 */
package com.meituan.android.common.aidata.ai.mlmodel.operator;

import androidx.annotation.Nullable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class OperatorConfig {
    public String name;
    public JSONArray params;
    public ArrayList paramList;

    @Nullable
    public static OperatorConfig parse(@Nullable JSONObject conf) {
        if (conf == null) {
            return null;
        }
        OperatorConfig config = new OperatorConfig();
        config.name = conf.optString("name");
        JSONArray jsonList = conf.optJSONArray("params");
        config.params  = new JSONArray();
        if (jsonList == null) {
            return config;
        }
        config.paramList = new ArrayList();
        int count = jsonList.length();
        for (int i = 0; i < count; i++) {
            Object opt = jsonList.opt(i);
            // Null entries are skipped, so params and paramList hold the same elements in the same
            // order.
            if (opt != null) {
                config.params.put(opt);
                config.paramList.add(opt);
            }
        }
        return config;
    }

    /**
     * Falls back to an empty array for configs that were not built by parse.
     */
    public final JSONArray getParams() {
        return this.params != null ? this.params : new JSONArray();
    }
}
