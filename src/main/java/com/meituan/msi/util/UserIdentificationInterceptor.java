/*
 * Adds a "siua" header to each outgoing request. Its value comes from a static MTGuard method
 * looked up reflectively at construction, userIdentification or else siua. If the lookup or the
 * call fails, the request goes through unchanged.
 */
package com.meituan.msi.util;

import com.meituan.android.common.mtguard.MTGuard;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.raw.RawResponse;
import com.sankuai.meituan.retrofit2.Interceptor2;

import java.io.IOException;
import java.lang.reflect.Method;

public final class UserIdentificationInterceptor implements Interceptor2 {
    public Method userIdMethod = null;

    public UserIdentificationInterceptor() {
        try {
            try {
                // 读取静态字段以确保 MTGuard 完成类初始化
                boolean initialized = MTGuard.loadInitSuccess;
                // If userIdentification is absent, the catch tries siua; if both lookups fail,
                // userIdMethod stays null and no header is ever added.
                userIdMethod = MTGuard.class.getDeclaredMethod("userIdentification");
            } catch (Exception e) {
                boolean initialized = MTGuard.loadInitSuccess;
                userIdMethod = MTGuard.class.getDeclaredMethod("siua");
            }
        } catch (Throwable ignored) {
            // ignored
        }
    }

    @Override
    public RawResponse intercept(Interceptor2.Chain chain) throws IOException {
        Request request = chain.request();
        if (userIdMethod != null) {
            try {
                // Invoked with a null receiver as a static method, and the returned bytes are
                // decoded with the platform default charset. Any failure, including a non-byte[]
                // result, keeps the original request.
                String userId = new String((byte[]) userIdMethod.invoke(null));
                request = request.newBuilder().addHeader("siua", userId).build();
            } catch (Throwable ignored) {
                // ignored
            }
        }
        return chain.proceed(request);
    }
}
