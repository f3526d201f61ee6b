/*
 * Builds the retrofit2 interceptor list for a client: a User-Agent interceptor in every case, plus
 * a mock interceptor in debug mode. Each call returns a new list, but both interceptors are shared
 * instances that are created lazily under the class lock.
 */
package com.meituan.msc.common.utils;

import com.meituan.android.hybridcashier.CashierSupportCallbacks;
import com.meituan.msc.extern.MSCEnvHelper;
import com.sankuai.meituan.retrofit2.Interceptor2;
import com.sankuai.meituan.retrofit2.mock.MockInterceptor;

import java.util.ArrayList;
import java.util.List;

public final class InterceptorListProvider {
    public static UserAgentInterceptor userAgentInterceptor;
    public static MockInterceptor mockInterceptor;

    /**
     * Reads the UUID from the environment info on every call; nothing is cached.
     */
    public static String getEnvUuid() {
        return MSCEnvHelper.getEnvInfo().getUUID();
    }

    public static synchronized List<Interceptor2> getInterceptors(boolean isDebugMode) {
        List<Interceptor2> result = new ArrayList<>();
        // The User-Agent interceptor always comes first, ahead of the mock one.
        result.add(getUserAgentInterceptor());
        if (isDebugMode) {
            result.add(getMockInterceptor());
        }
        return result;
    }

    private static synchronized Interceptor2 getUserAgentInterceptor() {
        if (userAgentInterceptor == null) {
            userAgentInterceptor = new UserAgentInterceptor();
        }
        return userAgentInterceptor;
    }

    private static synchronized MockInterceptor getMockInterceptor() {
        if (mockInterceptor == null) {
            mockInterceptor = new MockInterceptor(MSCEnvHelper.getContext(), CashierSupportCallbacks.uuidProvider);
        }
        return mockInterceptor;
    }
}
