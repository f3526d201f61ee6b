package com.meituan.android.mss.net;

import androidx.annotation.NonNull;

import com.meituan.android.mss.MssCoreConfig;
import com.sankuai.meituan.kernel.net.NetRequestBase;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Supplies the OkHttp client settings for UploadClient's Retrofit instance.
 */
public final class MssOkHttpConfig extends NetRequestBase {

    @Override
    public final void configureClient(@NonNull OkHttpClient.Builder builder) {
        // Timeouts from MssCoreConfig are applied, in seconds, only when checkpoint mode is on;
        // otherwise the builder keeps its existing values.
        if (MssCoreConfig.isCheckpointEnabled()) {
            builder.connectTimeout(MssCoreConfig.connectTimeout, TimeUnit.SECONDS);
            builder.writeTimeout(MssCoreConfig.writeTimeout, TimeUnit.SECONDS);
            builder.readTimeout(MssCoreConfig.readTimeout, TimeUnit.SECONDS);
        }
    }

}
