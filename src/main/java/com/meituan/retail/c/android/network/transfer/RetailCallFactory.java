package com.meituan.retail.c.android.network.transfer;

import android.content.Context;

import com.meituan.android.singleton.NetworkClientFactory;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.raw.RawCall;

/** The raw call factory of the retail requests: each call goes to the app's default client. */
public final class RetailCallFactory {

    private RetailCallFactory() {
    }

    public static RawCall.Factory create(Context context) {
        return new RawCall.Factory() {
            @Override
            public RawCall get(Request request) {
                return NetworkClientFactory.createDefaultFactory().get(request);
            }
        };
    }
}
