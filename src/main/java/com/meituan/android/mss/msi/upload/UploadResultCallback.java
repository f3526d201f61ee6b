package com.meituan.android.mss.msi.upload;

import com.meituan.msi.api.IError;
import com.meituan.msi.bean.ResultHolder;

/** Where an uploadFileToMss call reports: its result with the task id, or its error. */
public interface UploadResultCallback<T> {
    void onError(int code, String msg, IError error);

    void onSuccess(ResultHolder<T> result);
}
