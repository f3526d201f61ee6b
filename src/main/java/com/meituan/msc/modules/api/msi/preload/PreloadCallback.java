/*
 * Adapts PreloadManager's LoadCallback to a PreloadBizCallback. Failures are reduced to code 1 or
 * 2, and success data is packed into a JsonObject inside a PreloadBizResp.
 */
package com.meituan.msc.modules.api.msi.preload;

import com.google.gson.JsonObject;
import com.meituan.msc.common.framework.LoadCallback;
import com.meituan.msc.modules.api.ApiException;
import com.meituan.msc.modules.preload.PreloadResultData;
import com.meituan.msi.api.preload.PreloadBizApi;
import com.meituan.msi.api.preload.PreloadBizCallback;
import com.meituan.msi.api.preload.PreloadBizResp;

public final class PreloadCallback implements LoadCallback {
    /**
     * Each handler casts this to PreloadBizApi.ProviderCallback, so a callback of any other type
     * throws ClassCastException when a result arrives.
     */
    public final PreloadBizCallback callback;

    public PreloadCallback(PreloadBizCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onCancel() {
        ((PreloadBizApi.ProviderCallback) this.callback).onFail("msc runtime exist, preload cancel!", 1);
    }

    @Override
    public final void onFail(String msg, Exception e) {
        int errorCode;
        if (e instanceof ApiException) {
            ApiException ex = (ApiException) e;
            errorCode = ex.getErrorCode();
            // For example, an ApiException with 800000501 becomes 1, one with any other code
            // becomes 2, and a non-ApiException failure also becomes 2.
            if (errorCode == 800000500 || errorCode == 800000501) {
                errorCode = 1;
            } else {
                errorCode = 2;
            }
        } else {
            errorCode = 2;
        }
        ((PreloadBizApi.ProviderCallback) this.callback).onFail(msg, errorCode);
    }

    @Override
    public final void onSuccess(Object obj) {
        PreloadResultData data = (PreloadResultData) obj;
        PreloadBizResp DefaultBundlePreloadData = new PreloadBizResp();

        // The response JSON always carries mscPreload set to "success", plus the app id, target
        // path and WebView flag taken from PreloadResultData.
        JsonObject json = new JsonObject();
        json.addProperty("mscPreload", "success");
        json.addProperty("appId", data.getAppId());
        json.addProperty("targetPath", data.getTargetPath());
        json.addProperty("preloadWebView", data.isPreloadWebView());

        DefaultBundlePreloadData.preloadResp = json;
        ((PreloadBizApi.ProviderCallback) this.callback).onSuccess(DefaultBundlePreloadData);
    }
}
