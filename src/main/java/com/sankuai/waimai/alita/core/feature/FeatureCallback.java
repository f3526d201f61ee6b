/*
 * Reports the outcome of a feature fetch: a JSON result or an exception, either of which may be
 * null.
 */
package com.sankuai.waimai.alita.core.feature;

import androidx.annotation.Nullable;

import org.json.JSONObject;

public interface FeatureCallback {

    void onSuccess(@Nullable JSONObject json);

    void onFailed(@Nullable Exception e);
}
