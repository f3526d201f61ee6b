package com.meituan.msi.blue.base;

import com.google.gson.JsonObject;
import com.meituan.msi.annotations.MsiSupport;

/**
 * Answer of blue getFeature: the feature tables as JSON.
 */
@MsiSupport
public class GetFeatureResponse {
    public JsonObject featureResult;
}
