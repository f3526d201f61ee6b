/*
 * FeatureSet backed by one JSON object: each model name selects its nested object, or null when
 * the name is missing or its value is not an object.
 */
package com.meituan.android.common.aidata.msi;

import com.meituan.android.common.aidata.feature.FeatureSet;

import org.json.JSONObject;

final class OutParams implements FeatureSet {

    private final JSONObject jsonObject;

    OutParams(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    @Override
    public final JSONObject getOutParams(String modelName) {
        return jsonObject.optJSONObject(modelName);
    }
}
