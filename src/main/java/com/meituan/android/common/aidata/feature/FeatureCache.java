package com.meituan.android.common.aidata.feature;

import androidx.annotation.Nullable;

import com.meituan.android.common.aidata.entity.TableResultsJson;

/** Receives the result of a feature request: the feature tables, or the failure. */
public interface FeatureCache {
    void onSuccess(@Nullable TableResultsJson tableResults);

    void onFailed(@Nullable Exception e);
}
