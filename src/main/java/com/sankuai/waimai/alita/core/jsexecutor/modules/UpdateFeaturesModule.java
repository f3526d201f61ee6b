/*
 * Handles the updateFeatures bridge call by passing the features for a business name and table key
 * to that business's registered feature manager, then answering through the callback.
 */
package com.sankuai.waimai.alita.core.jsexecutor.modules;

import android.text.TextUtils;

import com.sankuai.waimai.alita.core.feature.FeatureManager;
import com.sankuai.waimai.alita.core.feature.FeatureManagerRegistry;
import com.sankuai.waimai.alita.core.feature.FeatureRequest;

import org.json.JSONObject;

public final class UpdateFeaturesModule extends BaseJsModule {
    @Override
    public final String getName() {
        return "updateFeatures";
    }

    @Override
    public final void handle(String taskKey, String args, String callbackId, JsBridgeCallback callback) {
        try {
            System.currentTimeMillis();
            // Null or empty args throw here and come back as a callbackError with the exception
            // message.
            JSONObject argsJson = new JSONObject(args);
            String bizName = argsJson.optString("bizName", "");
            String tableKey = argsJson.optString("tableKey", "");
            // Absent or non-object features become null and are passed on unchanged.
            JSONObject features = argsJson.optJSONObject("features");
            if (!TextUtils.isEmpty(tableKey) && !TextUtils.isEmpty(bizName)) {
                FeatureManager manager = FeatureManagerRegistry.getInstance().getManager(bizName);
                // An unregistered bizName is reported as a parameter error, not as an exception.
                if (manager == null) {
                    callbackParamError(callback, callbackId);
                    return;
                }
                FeatureRequest featureRequest = new FeatureRequest();
                featureRequest.bizName = bizName;
                featureRequest.tableKey = tableKey;
                featureRequest.features = features;
                manager.reportEventWithResult(featureRequest);
                System.currentTimeMillis();
                // Success is sent with an empty payload as soon as reportEventWithResult returns;
                // its result is not passed back.
                callbackSuccess(taskKey, callback, callbackId, "");
                return;
            }
            // Reached when bizName or tableKey is missing or empty.
            callbackParamError(callback, callbackId);
        } catch (Exception e) {
            callbackError(callback, callbackId, e.getMessage());
        }
    }
}
