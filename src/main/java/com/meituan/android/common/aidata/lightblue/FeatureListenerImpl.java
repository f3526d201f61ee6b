/*
 * Adapts the FeatureCache result callback to an IGetFeatureListener, turning a successful table
 * result into its JSON string form; both outcomes are dropped while no listener is set.
 */
package com.meituan.android.common.aidata.lightblue;

import androidx.annotation.Nullable;

import com.meituan.android.common.aidata.entity.TableResultsJson;
import com.meituan.android.common.aidata.feature.FeatureCache;

public class FeatureListenerImpl  implements FeatureCache {

    private IGetFeatureListener mGetFeatureListener;

    @Override
    public void onFailed(@Nullable Exception e) {
        if (mGetFeatureListener != null) {
            mGetFeatureListener.onFailed(e);
        }
    }

    @Override
    public void onSuccess(@Nullable TableResultsJson tableResultsJson) {
        // A null result is neither forwarded as success nor reported as failure, so the listener
        // hears nothing in that case.
        if (mGetFeatureListener != null && tableResultsJson != null) {
            mGetFeatureListener.onSuccess(tableResultsJson.toJsonString());
        }
    }

    public void setGetFeatureListener(IGetFeatureListener listener) {
        mGetFeatureListener = listener;
    }
}
