package com.meituan.android.paybase.net;

import android.content.Context;

import com.meituan.android.paybase.net.cat.CatMonitorInterceptor;
import com.meituan.android.paybase.net.cat.CatReportInterceptor;
import com.sankuai.meituan.retrofit2.callfactory.okhttp3.OkHttpCallFactory;
import com.sankuai.meituan.retrofit2.raw.RawCall;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The HTTP clients pay requests go through: okhttp3 with the pay CAT monitors. The context is the
 * application context of the caller; the okhttp3 client needs none.
 */
public final class PayNetClientFactory {

    /** The default client: okhttp3's own timeouts. */
    public static RawCall.RawCallFactory createDefaultClient(Context context) {
        return OkHttpCallFactory.create(builder().build());
    }

    /** A client whose connect, read and write timeouts are each the given number of seconds. */
    public static RawCall.RawCallFactory createTimeoutClient(int timeoutSeconds, Context context) {
        return OkHttpCallFactory.create(builder()
                .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .writeTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .build());
    }

    public static RawCall.RawCallFactory createCallFactory(int timeoutSeconds, Context context) {
        return createTimeoutClient(timeoutSeconds, context);
    }

    private static OkHttpClient.Builder builder() {
        return new OkHttpClient.Builder()
                .addInterceptor(new CatMonitorInterceptor())
                .addInterceptor(new CatReportInterceptor());
    }
}
