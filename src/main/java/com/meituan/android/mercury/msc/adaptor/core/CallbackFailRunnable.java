/*
 * Delivers a failed metadata request to its callback as a runnable task: it logs the request and
 * the error, then passes the error to request.callback.onFail, bracketed by onCallbackStart and
 * onCallbackEnd on a separate owner request.
 */
package com.meituan.android.mercury.msc.adaptor.core;

import com.meituan.android.httpdns.PayUtils;
import com.meituan.android.mercury.msc.adaptor.bean.CacheKeyBuilder;
import com.meituan.android.mercury.msc.adaptor.bean.MSCMetaInfoRequest;

public final class CallbackFailRunnable implements Runnable {

    public final MSCMetaInfoRequest owner;
    public final MSCMetaInfoRequest request;
    public final Exception error;

    public CallbackFailRunnable(MSCMetaInfoRequest owner, MSCMetaInfoRequest request, Exception error) {
        this.owner = owner;
        this.request = request;
        this.error = error;
    }

    @Override
    public void run() {
        owner.onCallbackStart();
        CacheKeyBuilder builder = new CacheKeyBuilder("Callback onFail");
        builder.addParam("request", request);
        builder.addParam("error", error);
        PayUtils.printAndLog(builder);
        // The raw Exception is wrapped first because the callback's onFail takes an
        // MSCLoadExeption.
        request.callback.onFail(MSCLoadExeption.wrap(error));
        owner.onCallbackEnd();
    }
}
