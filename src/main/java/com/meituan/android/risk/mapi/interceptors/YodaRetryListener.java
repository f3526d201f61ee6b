/*
 * Receives the outcome of a verification dialog started by RiskResponseInterceptor and finishes
 * the held request. On success it re-executes the request through the stored service after a
 * one-second delay on the owner's main-thread handler. On error or cancel it reports the stored
 * response to the original callback as a failure. All three callbacks remove the requestCode entry
 * from the owner's listeners map.
 */
package com.meituan.android.risk.mapi.interceptors;

import com.dianping.dataservice.mapi.d_2;
import com.dianping.dataservice.mapi.e_2;
import com.dianping.dataservice.mapi.f;
import com.meituan.android.yoda.YodaResponseListener;

/**
 * 风控拦截弹窗结果监听
 */
public final class YodaRetryListener implements YodaResponseListener {
    public final RiskResponseInterceptor owner;
    public final f service;
    public final d_2 request;
    public final com.dianping.dataservice.d_2 listener;
    public final e_2 response;

    public YodaRetryListener(RiskResponseInterceptor owner, f service, d_2 request,
                             com.dianping.dataservice.d_2 listener, e_2 response) {
        this.owner = owner;
        this.service = service;
        this.request = request;
        this.listener = listener;
        this.response = response;
    }

    @Override
    public final void onYodaResponse(String requestCode, String extraData) {
        // 延迟1秒在主线程重新发起请求
        if (owner.handler != null) {
            // Posted only when the owner's handler is non-null; 1000 ms later on the main looper
            // the same request object is re-executed with the original callback, and a null
            // service skips it.
            owner.handler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    if (service != null) {
                        service.exec(request, listener);
                    }
                }
            }, 1000);
        }
        // The entry is removed at once, before the delayed retry runs.
        if (owner.listeners != null) {
            owner.listeners.remove(requestCode);
        }
    }

    @Override
    public final void onError(String requestCode, com.meituan.android.yoda.retrofit.Error error) {
        if (listener != null) {
            // Error and cancel behave alike: the original callback receives the stored 418
            // response as a failure.
            listener.onRequestFailed(request, response);
        }
        if (owner.listeners != null) {
            owner.listeners.remove(requestCode);
        }
    }

    @Override
    public final void onCancel(String requestCode) {
        if (listener != null) {
            listener.onRequestFailed(request, response);
        }
        if (owner.listeners != null) {
            owner.listeners.remove(requestCode);
        }
    }
}
