package com.meituan.android.common.aidata.feature;

import org.json.JSONObject;

/** The out-params a feature request or model run hands to each module, by module name. */
public interface FeatureSet {
    JSONObject getOutParams(String moduleName);
}
