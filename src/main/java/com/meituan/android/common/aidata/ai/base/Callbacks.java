/*
 * Static helpers that forward an upload result or failure to a RaptorUploadCallback, doing nothing
 * when the callback is null.
 */
package com.meituan.android.common.aidata.ai.base;

import androidx.annotation.Nullable;

import com.meituan.android.common.aidata.ai.RaptorUploadCallback;
import com.meituan.android.common.aidata.entity.TableResultsJson;
import com.meituan.android.common.aidata.raptoruploader.BlueException;

public final class Callbacks<T> {

    public static void notifySuccess(RaptorUploadCallback callback, TableResultsJson result) {
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    /**
     * The exception is passed through unchanged, so onUploadFailed may receive null here.
     */
    public static void notifyFailure(RaptorUploadCallback callback, @Nullable BlueException exception) {
        if (callback != null) {
            callback.onUploadFailed(exception);
        }
    }
}
