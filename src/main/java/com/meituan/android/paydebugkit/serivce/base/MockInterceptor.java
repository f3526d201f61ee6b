package com.meituan.android.paydebugkit.serivce.base;

import com.dianping.titans.js.jshandler.BaseJsHandler;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The pay debug kit's mock answers of bridge calls: a call whose method has a mock is answered
 * with it and does not run.
 */
public final class MockInterceptor {
    public static final ConcurrentHashMap<String, String> mocks = new ConcurrentHashMap<>();

    private MockInterceptor() {
    }

    /** True when the handler's call was answered with its mock. */
    public static boolean intercept(BaseJsHandler handler) {
        String method = handler.jsBean() == null ? null : handler.jsBean().method;
        String mock = method == null ? null : mocks.get(method);
        if (mock == null) {
            return false;
        }
        handler.jsCallback(mock);
        return true;
    }
}
