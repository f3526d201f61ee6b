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
    public final void handle(String str, String str2, String str3, JsBridgeCallback jsBridgeCallback) {
        // Malformed args fail when they are parsed here and are reported through callbackError
        // with the exception message.
        try {
            // Both timestamps are discarded.
            System.currentTimeMillis();
            JSONObject jSONObject = new JSONObject(str2);
            String optString = jSONObject.optString("bizName", "");
            String optString2 = jSONObject.optString("tableKey", "");
            // This is null when "features" is absent or not an object, and it is passed through
            // unchanged.
            JSONObject optJSONObject = jSONObject.optJSONObject("features");
            if (!TextUtils.isEmpty(optString2) && !TextUtils.isEmpty(optString)) {
                FeatureManager manager = FeatureManagerRegistry.getInstance().getManager(optString);
                // An unknown bizName is reported as a parameter error, not as an exception.
                if (manager == null) {
                    callbackParamError(jsBridgeCallback, str3);
                    return;
                }
                FeatureRequest featureRequest = new FeatureRequest();
                featureRequest.bizName = optString;
                featureRequest.tableKey = optString2;
                featureRequest.features = optJSONObject;
                manager.reportEventWithResult(featureRequest);
                System.currentTimeMillis();
                // Success carries an empty payload. The outcome of reportEventWithResult is not
                // forwarded.
                callbackSuccess(str, jsBridgeCallback, str3, "");
                return;
            }
            callbackParamError(jsBridgeCallback, str3);
        } catch (Exception e) {
            callbackError(jsBridgeCallback, str3, e.getMessage());
        }
    }
}
