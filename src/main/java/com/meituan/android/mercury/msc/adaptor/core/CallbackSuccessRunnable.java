/*
 * Delivers fetched metadata to a request's callback as a runnable task: it logs the request and
 * the MSCMetaInfo, then calls request.callback.onMetaInfo, with owner.onCallbackStart before it
 * and owner.onCallbackEnd after it.
 */
package com.meituan.android.mercury.msc.adaptor.core;

import com.meituan.android.httpdns.PayUtils;
import com.meituan.android.mercury.msc.adaptor.bean.CacheKeyBuilder;
import com.meituan.android.mercury.msc.adaptor.bean.MSCMetaInfo;
import com.meituan.android.mercury.msc.adaptor.bean.MSCMetaInfoRequest;

public final class CallbackSuccessRunnable implements Runnable {

    public final MSCMetaInfoRequest owner;
    public final MSCMetaInfoRequest request;
    public final MSCMetaInfo metaInfo;

    public CallbackSuccessRunnable(MSCMetaInfoRequest owner, MSCMetaInfoRequest request, MSCMetaInfo metaInfo) {
        this.owner = owner;
        this.request = request;
        this.metaInfo = metaInfo;
    }

    @Override
    public void run() {
        owner.onCallbackStart();
        CacheKeyBuilder builder = new CacheKeyBuilder("Callback onSuccess");
        builder.addParam("request", request);
        builder.addParam("data", metaInfo);
        PayUtils.printAndLog(builder);
        // Only the request's callback receives the data; the owner, which may be a different
        // request, just gets the start and end calls around it.
        request.callback.onMetaInfo(metaInfo);
        owner.onCallbackEnd();
    }
}
