/*
 * Turns the result of an S3 PutObject call into UploadListener events. A failure combines the
 * client-side and service-side exceptions into one RequestError, and a success reports the
 * response URL wrapped in an UploadResult. With a null observer both outcomes are dropped.
 */
package com.meituan.android.mss.net;

import com.meituan.android.identifycardrecognizer.TypefaceResolver;
import com.meituan.android.mss.net.error.ClientException;
import com.meituan.android.mss.net.error.RequestError;
import com.meituan.android.mss.net.error.ServiceException;
import com.meituan.android.mss.upload.UploadListener;
import com.meituan.android.mss.upload.UploadResult;
import com.sankuai.meituan.retrofit2.Response;

/**
 *
 * S3+ 的PutObject回调处理
 *
 */
public final class PutObjectCallback extends com.cmic.sso.sdk.c.b.g<Void> {

    public final UploadObserver observer;

    public PutObjectCallback(UploadObserver observer) {
        super(2);
        this.observer = observer;
    }

    @Override
    public final void onError(ClientException exception, ServiceException exception1) {
        RequestError error = new RequestError(exception, exception1);
        if (observer != null) {
            ((UploadListener) observer).onError(error);
        }
    }

    @Override
    public final void onSuccessResponse(Response<Void> response) {
        TypefaceResolver jsonObject = new TypefaceResolver();
        // The response URL is cast to String and becomes the result's url; the response type is
        // Void, so there is no body to read.
        Object url = response.url();
        jsonObject.url = (String) url;

        if (observer != null) {
            UploadResult uploadResult = new UploadResult(jsonObject);
            ((UploadListener) observer).onSuccess(uploadResult);
        }

    }

}
