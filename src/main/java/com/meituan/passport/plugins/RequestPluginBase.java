/*
 * Base for request plugins. Subclasses must supply a call factory, and may override the
 * interceptor list and the finish hook.
 */
package com.meituan.passport.plugins;

import androidx.annotation.NonNull;

import com.sankuai.meituan.retrofit2.Interceptor2;
import com.sankuai.meituan.retrofit2.raw.RawCall;

import java.util.Collections;
import java.util.List;

/**
 * @description：请求插件
 */
public abstract class RequestPluginBase {

    @NonNull
    public abstract RawCall.RawCallFactory getCallAdapterFactory();

    /**
     * 获取拦截器
     *
     * @return 拦截器列表，默认为空
     */
    @NonNull
    public List<Interceptor2> getInterceptors() { return Collections.emptyList(); }

    /**
     * Does nothing unless a subclass overrides it.
     */
    public void onFinish() {}
}
