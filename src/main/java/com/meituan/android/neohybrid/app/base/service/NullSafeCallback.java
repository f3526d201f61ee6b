/*
 * Wraps the caller's callback for GET requests, forwarding results only while the request's page
 * is active and guarding against a null call or response. After a failure is reported, a null call
 * suppresses the callback, and on success a null call or response is turned into a failure.
 */
package com.meituan.android.neohybrid.app.base.service;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback2;
import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;

import java.io.IOException;

/**
 * 空安全回调执行器
 */
public final class NullSafeCallback implements Callback2<ResponseBody> {

    public final NetworkServiceImpl.PendingRequest request;

    public NullSafeCallback(NetworkServiceImpl.PendingRequest request) {
        this.request = request;
    }

    @Override
    public final void onFailure(Call<ResponseBody> call, Throwable t) {
        if (NetworkServiceImpl.PendingRequest.isActive(request)) {
            // 空安全通讯上报埋点
            NetworkServiceImpl.reportNetworkEvent(request.outer(), request.contextRef.get(), "fail", request.url, request.startTime);
            if (call != null) {
                request.callback.onFailure(call, t);
            }
        }
    }

    @Override
    public final void onResponse(Call<ResponseBody> call, Response<ResponseBody> rsp) {
        if (NetworkServiceImpl.PendingRequest.isActive(request)) {
            // 空安全通讯上报埋点
            NetworkServiceImpl.reportNetworkEvent(request.outer(), request.contextRef.get(), "succ", request.url, request.startTime);
            // If either is null, onFailure is called instead; it checks activity again and reports
            // a fail event, so such a response is logged as both succ and fail.
            if (call != null && rsp != null) {
                rsp.headers().add(new Header("neo_network_duration", String.valueOf((System.currentTimeMillis() - request.startTime))));
                request.callback.onResponse(call, rsp);
            } else {
                onFailure(call, new IOException(NetworkServiceImpl.class.getSimpleName() + "call or response is null."));
            }
        }
    }
}
