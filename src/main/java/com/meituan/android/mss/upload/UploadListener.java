package com.meituan.android.mss.upload;

import com.meituan.android.mss.net.UploadObserver;
import com.meituan.android.mss.net.error.RequestError;

/** The outcome and progress of one direct upload. */
public interface UploadListener extends UploadObserver {
    void onSuccess(UploadResult result);

    void onError(RequestError error);

    void onProgress(long current, long total);
}
