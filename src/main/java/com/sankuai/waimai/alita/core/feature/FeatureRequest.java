/*
 * Gson-mapped local feature change, handed to FeatureManager.reportEvent to update the repo for
 * tableKey.
 */
package com.sankuai.waimai.alita.core.feature;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public final class FeatureRequest {

    @SerializedName("bizName")
    public String bizName;

    @SerializedName("tableKey")
    public String tableKey;

    @SerializedName("features")
    public JSONObject features;

    /**
     * Returns null when bizName or tableKey is empty, so callers must check the result. features
     * may be null and is stored as given.
     */
    @Nullable
    public static FeatureRequest create(String bizName,
                                        String tableKey,
                                        JSONObject features) {
        if (TextUtils.isEmpty(bizName) || TextUtils.isEmpty(tableKey)) {
            return null;
        }
        FeatureRequest request = new FeatureRequest();
        request.bizName = bizName;
        request.tableKey = tableKey;
        request.features = features;
        return request;
    }
}
