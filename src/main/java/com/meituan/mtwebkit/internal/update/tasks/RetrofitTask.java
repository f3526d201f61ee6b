/*
 * Builds a Retrofit instance for the DD host URL taken from config, backed by an OkHttp client and
 * decoding responses with Gson; the built Retrofit object is the task's result.
 */
package com.meituan.mtwebkit.internal.update.tasks;

import com.alipay.sdk.deviceid.g;
import com.meituan.mtwebkit.internal.MTWebViewConfigManager;
import com.meituan.mtwebkit.internal.task.BaseTask;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.callfactory.okhttp3.OkHttpCallFactory;
import com.sankuai.meituan.retrofit2.converter.gson.GsonConverterFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class RetrofitTask extends BaseTask {
    @Override
    public Object compute() throws Throwable {
        String baseUrl = MTWebViewConfigManager.getDDHostUrl();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        g.i(builder);
        // Connect timeout is 60 seconds and read timeout 20 seconds; they are set after
        // g.i(builder), so they replace any timeouts set earlier on the builder.
        builder.connectTimeout(60000L, TimeUnit.MILLISECONDS);
        builder.readTimeout(20000L, TimeUnit.MILLISECONDS);
        OkHttpCallFactory callFactory = OkHttpCallFactory.create(builder.build());
        Retrofit.Builder builder1 = new Retrofit.Builder();
        builder1.baseUrl(baseUrl)
                .callFactory(callFactory)
                .addConverterFactory(GsonConverterFactory.create());
        return builder1.build();
    }
}
