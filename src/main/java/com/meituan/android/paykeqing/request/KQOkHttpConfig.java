/*
 * OkHttp client setup used when the NV stack is not initialized: 30-second connect, write and read
 * timeouts plus the Cat monitor and report interceptors. In debug builds a DebugInterceptor is
 * added last, so it runs after both Cat interceptors.
 */
package com.meituan.android.paykeqing.request;

import androidx.annotation.NonNull;

import com.meituan.android.paybase.net.cat.CatMonitorInterceptor;
import com.meituan.android.paybase.net.cat.CatReportInterceptor;
import com.meituan.android.paybase.net.debug.DebugInterceptor;
import com.meituan.android.paykeqing.PayKeqingEnv;
import com.sankuai.meituan.kernel.net.NetRequestBase;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public final class KQOkHttpConfig extends NetRequestBase {
    @Override
    public void configureClient(@NonNull OkHttpClient.Builder builder) {
        builder.connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new CatMonitorInterceptor())
                .addInterceptor(new CatReportInterceptor());
        if (PayKeqingEnv.isDebug()) {
            builder.addInterceptor(new DebugInterceptor());
        }
    }
}
