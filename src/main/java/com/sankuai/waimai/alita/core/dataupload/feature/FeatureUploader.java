/*
 * Logs one event per reportFeatures call, with the bundle id and model version from the setters
 * (null until set) and the number of samples.
 */
package com.sankuai.waimai.alita.core.dataupload.feature;

import com.sankuai.waimai.alita.core.utils.AlitaLogger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Reports the features a model bundle is fed, with the bundle and model version, to the log. */
public class FeatureUploader {
    private String bundleId;
    private String modelVersion;

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    public void setModelVersion(String modelVersion) {
        this.modelVersion = modelVersion;
    }

    public void reportFeatures(List<Map<String, List<Number>>> features) {
        Map<String, Object> details = new HashMap<>();
        details.put("bundle_id", bundleId);
        details.put("model_version", modelVersion);
        // Only the count of feature maps is sent, not their values; a null list counts as 0.
        details.put("sample_count", features == null ? 0 : features.size());
        AlitaLogger.logEvent("alita_predict", "upload_feature", details);
    }
}
