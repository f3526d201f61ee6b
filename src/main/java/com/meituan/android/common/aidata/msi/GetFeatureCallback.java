/*
 * Adapts the outcome of a feature lookup to an ApiCallback. A table result is turned into its JSON
 * string, parsed into a Gson JsonObject, placed in a GetFeatureResponse and passed to onSuccess. A
 * failure reports code 10003 with the exception text.
 */
package com.meituan.android.common.aidata.msi;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.meituan.android.common.aidata.entity.TableResultsJson;
import com.meituan.android.common.aidata.feature.FeatureCache;
import com.meituan.android.common.aidata.utils.GsonUtils;
import com.meituan.msi.api.ApiCallback;
import com.meituan.msi.blue.base.GetFeatureResponse;

public final class GetFeatureCallback implements FeatureCache {
    public final ApiCallback callback;

    public GetFeatureCallback(ApiCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(@Nullable TableResultsJson tableResults) {
        GetFeatureResponse getFeatureResponse = new GetFeatureResponse();
        // A null table result still counts as success and produces a response whose featureResult
        // is null.
        JsonObject featureResultJO = tableResults == null ? null
                : GsonUtils.getGson().fromJson(tableResults.toJsonString(), JsonObject.class);
        getFeatureResponse.featureResult = featureResultJO;
        callback.onSuccess(getFeatureResponse);
    }

    @Override
    public void onFailed(@Nullable Exception e) {
        callback.onFail(10003, "getFeature failed: " + e);
    }
}
