/*
 * Hands out shared OkHttp interceptors, each created on its first request and reused after that.
 * Two getters use double-checked locking over volatile fields and two use synchronized methods.
 * All of them lock InterceptorProvider.class, so creating any one of them briefly blocks the
 * others. The risk-control interceptor delegates to the one returned by getMtRiskInterceptor.
 */
package com.meituan.msc.common.utils;

import com.meituan.android.risk.mtretrofit.interceptors.MtRiskInterceptor;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.api.msi.hook.UserAgentProvider;
import com.sankuai.android.share.monitor.ErrorChecker;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class InterceptorProvider {
    public static volatile RiskControlInterceptor riskControlInterceptor;
    public static UserAgentHeaderInterceptor userAgentInterceptor;
    public static ExceptionWrappingInterceptor exceptionWrappingInterceptor;
    public static volatile MtRiskInterceptor mtRiskInterceptor;

    public static Interceptor getRiskControlInterceptor(){
        // The unlocked check lets later calls skip the lock, and volatile makes the instance fully
        // visible to any thread that sees it as non-null.
        if (riskControlInterceptor == null) {
            synchronized (InterceptorProvider.class) {
                if (riskControlInterceptor == null) {
                    riskControlInterceptor = new RiskControlInterceptor();
                }
            }
        }
        return riskControlInterceptor;
    }

    public static synchronized Interceptor getUserAgentInterceptor() {
        if (userAgentInterceptor == null) {
            userAgentInterceptor = new UserAgentHeaderInterceptor();
        }
        return userAgentInterceptor;
    }

    public static synchronized Interceptor getExceptionWrappingInterceptor() {
        if (exceptionWrappingInterceptor == null) {
            exceptionWrappingInterceptor = new ExceptionWrappingInterceptor();
        }
        return exceptionWrappingInterceptor;
    }

    public static Interceptor getMtRiskInterceptor() {
        if(mtRiskInterceptor==null){
            synchronized (InterceptorProvider.class){
                if(mtRiskInterceptor==null){
                    mtRiskInterceptor = new MtRiskInterceptor(MSCEnvHelper.getContext());
                }
            }
        }
        return mtRiskInterceptor;
    }

    /**
     * 设置User-Agent请求头
     */
    public static final class UserAgentHeaderInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request.Builder builder = chain.request().newBuilder();
            // header replaces any User-Agent already on the request, and the value is sanitized
            // before it is used.
            builder.header("User-Agent",
                    ErrorChecker.sanitizeHeaderValue(UserAgentProvider.getInstance().buildUserAgent()));
            return chain.proceed(builder.build());
        }
    }

    /**
     * 将非IOException的异常包装成IOException抛出
     */
    public static final class ExceptionWrappingInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            // Callers of OkHttp then only ever see IOException, because every other Throwable,
            // Errors included, is wrapped in one.
            try {
                return chain.proceed(chain.request());
            } catch (Throwable e) {
                // IOExceptions pass through unchanged and are not wrapped a second time.
                if (e instanceof IOException) {
                    throw e;
                }
                throw new IOException(e);
            }
        }
    }
}
