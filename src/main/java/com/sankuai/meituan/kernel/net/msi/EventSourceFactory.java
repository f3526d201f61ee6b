package com.sankuai.meituan.kernel.net.msi;

import androidx.annotation.NonNull;

import com.sankuai.meituan.kernel.net.NonSharkNetConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The client settings of SseApi's event streams: a stream stays open while the server sends, so
 * reads have no time limit.
 */
public final class EventSourceFactory extends NonSharkNetConfig {

    @Override
    public final void configureClient(@NonNull OkHttpClient.Builder builder) {
        builder.readTimeout(0, TimeUnit.MILLISECONDS);
    }
}
