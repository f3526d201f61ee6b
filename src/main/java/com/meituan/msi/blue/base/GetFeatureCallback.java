/*
 * Completes a getFeature call on its ApiContext: failures pass to fail, which throws under 500 in
 * debug, and results must be GetFeatureResponse instances.
 */
package com.meituan.msi.blue.base;

import com.meituan.msi.api.ApiCallback;
import com.meituan.msi.bean.ApiContext;

public final class GetFeatureCallback implements ApiCallback {
    private final ApiContext apiContext;

    public GetFeatureCallback(ApiContext apiContext) {
        this.apiContext = apiContext;
    }

    @Override
    public final void onFail(int errorCode, String errorDesc) {
        apiContext.fail(errorCode, errorDesc);
    }

    @Override
    public final void onSuccess(Object result) {
        GetFeatureResponse response = (GetFeatureResponse) result;
        apiContext.succeed(response);
    }


}
