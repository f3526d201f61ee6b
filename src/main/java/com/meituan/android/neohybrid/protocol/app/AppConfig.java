package com.meituan.android.neohybrid.protocol.app;

import androidx.annotation.NonNull;

import com.sankuai.meituan.retrofit2.Interceptor2;
import com.sankuai.meituan.retrofit2.raw.RawCall;

import java.util.List;

/**
 * The network settings the host app gives the Neo container: request interceptors, the call
 * factory and the API host.
 */
public interface AppConfig {

    @NonNull
    List<Interceptor2> getInterceptors();

    @NonNull
    RawCall.RawCallFactory getCallFactory();

    @NonNull
    String getHost();
}
