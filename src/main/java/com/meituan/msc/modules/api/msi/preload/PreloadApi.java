/*
 * Exposes preloading as the preloadMSCBiz API call, passing the request's app id, target path,
 * WebView flag and scene to PreloadManager. An anonymous LoadCallback reports each outcome back
 * through the MsiContext.
 */
package com.meituan.msc.modules.api.msi.preload;

import com.alipay.sdk.m.util.b_2;
import com.meituan.msc.common.framework.LoadCallback;
import com.meituan.msc.modules.api.ApiException;
import com.meituan.msc.modules.preload.PreloadManager;
import com.meituan.msc.modules.preload.PreloadResultData;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.ApiError;
import com.meituan.msi.bean.MsiContext;

public class PreloadApi implements IMsiApi {

    @MsiApiMethod(name = "preloadMSCBiz", request = PreloadParam.class)
    public void preloadMSCBiz(PreloadParam request, MsiContext msiContext) {
        PreloadManager.getInstance().preload(request.appId, request.targetPath, request.preloadWebView, null, request.scene, new LoadCallback() {
            @Override
            public final void onCancel() {
                // Cancellation is reported as system error 800000500 with a fixed message.
                msiContext.onError("msc runtime exist, preload cancel!", ApiError.systemError(800000500));
            }

            @Override
            public final void onSuccess(Object obj) {
                // The result object is cast without a check, so PreloadManager must deliver a
                // PreloadResultData here.
                PreloadResultData preloadResultData = (PreloadResultData) obj;
                msiContext.onSuccess(preloadResultData);
            }
            @Override
            public final void onFail(String msg, Exception e) {
                ApiError error = null;
                if (e instanceof ApiException) {
                    error = b_2.y((ApiException) e);
                }

                // Falls back to client error 800000200 when the exception is not an ApiException
                // or the b_2.y call returns null.
                if (error == null) {
                    error = ApiError.clientError(800000200);
                }
                msiContext.onError(msg, error);
            }
        });
    }
}
