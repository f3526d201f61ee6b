package com.meituan.android.common.aidata.feature;

import androidx.annotation.Nullable;

import com.meituan.android.common.aidata.entity.TableResultsJson;

/** The outcome of a feature query: the rows found per table, or why it failed. */
public interface FeatureResultCallback {
    void onSuccess(@Nullable TableResultsJson result);

    void onFailed(@Nullable Exception e);
}
