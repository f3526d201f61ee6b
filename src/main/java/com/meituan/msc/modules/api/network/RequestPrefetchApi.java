package com.meituan.msc.modules.api.network;

import com.meituan.msc.modules.api.msi.MSCApi;
import com.meituan.msc.modules.engine.requestPrefetch.RequestPrefetchManager;
import com.meituan.msc.modules.engine.requestPrefetch.RequestPrefetchManagerCache;
import com.meituan.msi.annotations.MsiApiEnv;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.ApiError;
import com.meituan.msi.bean.MsiContext;

/**
 * The app's side of request prefetch: the token the prefetch request carries for the app, and the
 * data a prefetch fetched for the app's launch.
 */
@MsiApiEnv(name = "msc")
public class RequestPrefetchApi extends MSCApi {

    @MsiApiMethod(name = "setBackgroundFetchToken", request = FetchTokenParam.class)
    public void setBackgroundFetchToken(FetchTokenParam param, MsiContext ctx) {
        NetworkApi.storeToken(getAppId(), param.token);
        MSCApi.sendEmptySuccess(ctx);
    }

    /** The prefetched answer; an error while none has arrived, with the prefetch's failure if it failed. */
    @MsiApiMethod(name = "getBackgroundFetchData", request = FetchDataParam.class, response = FetchTokenResponse.class)
    public void getBackgroundFetchData(FetchDataParam param, MsiContext ctx) {
        RequestPrefetchManager manager = RequestPrefetchManagerCache.getInstance().getManager(getAppId());
        FetchTokenResponse result = manager == null ? null : manager.getResult();
        if (result != null) {
            ctx.onSuccess(result);
        } else if (manager != null && manager.getFailReason() != null) {
            ctx.onError(manager.getFailReason(), ApiError.systemError(800000500));
        } else {
            ctx.onError("no background fetch data", ApiError.systemError(800000500));
        }
    }
}
