/*
 * Holds two lazily created, process-wide OkHttp interceptors that NetworkConfigFactory adds to its
 * clients. One records each request URL; the other turns any throwable from the rest of the chain
 * into an IOException. Both getters are synchronized on the class, so concurrent first calls still
 * yield a single instance per field.
 */
package com.meituan.android.mtc.utils.network;

import java.io.IOException;

import com.meituan.android.mtc.log.LogUtils2;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * OkHttp 网络拦截器集合。
 * <p>
 * 该类提供了以下功能：
 * <ul>
 *   <li>记录发出的 HTTP 请求（URL 等基础信息）；</li>
 *   <li>统一封装底层异常为 {@link java.io.IOException}，便于上层逻辑处理。</li>
 * </ul>
 */
public final class NetworkInterceptors {

    /**
     * 日志拦截器单例。
     */
    public static Interceptor loggingInterceptor;

    /**
     * 错误包装拦截器单例。
     */
    public static Interceptor errorWrappingInterceptor;

    /**
     * 获取日志拦截器。
     * <p>
     * 该拦截器不会记录请求/响应正文，只记录请求的 URL 等基本信息。
     *
     * @return 日志拦截器（懒加载单例）
     */
    public static synchronized Interceptor getLoggingInterceptor() {
        // The field is public and non-final, so a value assigned from outside is returned instead
        // of a new interceptor.
        if (loggingInterceptor == null) {
            loggingInterceptor = new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request originalRequest = chain.request();
                    // Passes only the URL, under the tag Interceptors, to LogUtils2.validateArgs;
                    // headers and body are not included.
                    LogUtils2.validateArgs("Interceptors",
                            "MTC httpRequest record ==> " + originalRequest.url());
                    // Forwards a rebuilt copy of the request, so later interceptors see an equal
                    // but distinct Request object.
                    return chain.proceed(originalRequest.newBuilder().build());
                }
            };
        }
        return loggingInterceptor;
    }

    /**
     * 获取错误包装拦截器。
     * <p>
     * 该拦截器会最外层捕获所有异常，并统一转换为 {@link IOException}。
     * 如果底层抛出的异常已经是 {@link IOException}，则原样抛出；
     * 如果是其他异常类型，则包装后再抛出。
     *
     * @return 错误包装拦截器（懒加载单例）
     */
    public static synchronized Interceptor getErrorWrappingInterceptor() {
        if (errorWrappingInterceptor == null) {
            errorWrappingInterceptor = new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    // Catching Throwable also catches runtime exceptions and Errors from later
                    // interceptors. For example, a NullPointerException becomes new
                    // IOException(cause) with the original as its cause.
                    try {
                        // 执行请求
                        return chain.proceed(chain.request());
                    } catch (Throwable throwable) {
                        // 已经是 IOException：直接抛出，保持语义
                        if (throwable instanceof IOException) {
                            throw (IOException) throwable;
                        }
                        // 统一封装成 IOException
                        throw new IOException(throwable);
                    }
                }
            };
        }
        return errorWrappingInterceptor;
    }
}
