/*
 * Forwards an exception, which may be null, to a feature cache's failure handler, and skips the
 * call when the cache itself is null.
 */
package com.meituan.android.common.aidata.feature.utils;

import androidx.annotation.Nullable;

import com.meituan.android.common.aidata.feature.FeatureCache;

public final class FailureNotifier<T> {

    public static void notifyFailed(FeatureCache featureCache, @Nullable Exception exception) {
        if (featureCache != null) {
            featureCache.onFailed(exception);
        }
    }
}
