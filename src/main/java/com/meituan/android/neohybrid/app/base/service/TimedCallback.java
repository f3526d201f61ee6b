/*
 * Wraps the caller's callback for form posts. While the request is active, the outcome is
 * reported, a success gets a neo_network_duration header, and the caller's callback is then
 * invoked. Inactive requests are dropped with nothing reported.
 */
package com.meituan.android.neohybrid.app.base.service;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback2;
import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;

public final class TimedCallback implements Callback2<ResponseBody> {
    public final NetworkServiceImpl.PendingRequest request;

    public TimedCallback(NetworkServiceImpl.PendingRequest pendingRequest) {
        request = pendingRequest;
    }

    @Override
    public final void onFailure(Call<ResponseBody> call, Throwable t) {
        if (NetworkServiceImpl.PendingRequest.isActive(request)) {
            NetworkServiceImpl.reportNetworkEvent(request.outer(), request.contextRef.get(), "fail", request.url, request.startTime);
            request.callback.onFailure(call, t);
        }
    }

    @Override
    public final void onResponse(Call<ResponseBody> call, Response<ResponseBody> rsp) {
        if (NetworkServiceImpl.PendingRequest.isActive(request)) {
            NetworkServiceImpl.reportNetworkEvent(request.outer(), request.contextRef.get(), "succ", request.url, request.startTime);
            // The value is the current time minus the request's creation time: created at 1000 ms
            // and answered at 1340 ms gives "340". It is read after reporting, so it can slightly
            // exceed the reported duration.
            rsp.headers().add(new Header("neo_network_duration", String.valueOf((System.currentTimeMillis() - request.startTime))));
            request.callback.onResponse(call, rsp);
        }
    }
}
