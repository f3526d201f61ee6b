package com.meituan.android.common.aidata.ai;

import androidx.annotation.Nullable;

import com.meituan.android.common.aidata.entity.TableResultsJson;
import com.meituan.android.common.aidata.raptoruploader.BlueException;

/**
 * Receives an upload outcome: onUploadFailed with an optional BlueException, or onSuccess with
 * optional TableResultsJson results.
 */
public interface RaptorUploadCallback {
    void onUploadFailed(@Nullable BlueException blueException);

    void onSuccess(@Nullable TableResultsJson resultsJson);
}
