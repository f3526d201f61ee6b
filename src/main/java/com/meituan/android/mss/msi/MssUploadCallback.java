/*
 * Forwards upload results unchanged to the MSI context, so an upload's error or success reaches
 * the MSI caller that started it.
 */
package com.meituan.android.mss.msi;

import com.meituan.android.mss.msi.upload.UploadFileToMssResponse;
import com.meituan.android.mss.msi.upload.UploadResultCallback;
import com.meituan.msi.api.IError;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.bean.ResultHolder;

public final class MssUploadCallback implements UploadResultCallback<UploadFileToMssResponse> {

    /**
     * Held for the callback's lifetime; both methods call straight through to it with the same
     * arguments.
     */
    public final MsiContext context;

    public MssUploadCallback(MsiContext context) {
        this.context = context;
    }

    @Override
    public void onError(int code, String msg, IError taskError) {
        context.onError(code, msg, taskError);
    }

    @Override
    public void onSuccess(ResultHolder<UploadFileToMssResponse> responseResultHolder) {
        context.onSuccess(responseResultHolder);
    }
}
