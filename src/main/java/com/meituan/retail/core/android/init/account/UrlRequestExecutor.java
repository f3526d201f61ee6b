/*
 * Executes a request built from only the URL on the shared call factory and returns the raw
 * response. execute blocks, which is why load runs the chain on the io scheduler.
 */
package com.meituan.retail.core.android.init.account;

import com.meituan.retail.common.android.init.network.NetworkClientProvider;
import com.sankuai.meituan.retrofit2.Request;

import java.io.IOException;

import rx.functions.Func1;

public final class UrlRequestExecutor implements Func1<String, com.sankuai.meituan.retrofit2.raw.RawResponse> {
    @Override
    public final com.sankuai.meituan.retrofit2.raw.RawResponse call(String url) {
        try {
            // The response is returned unread; ResponseBitmapDecoder checks its code and closes
            // its body.
            return NetworkClientProvider.getCallFactory().get(new Request.Builder().url(url).build()).execute();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
