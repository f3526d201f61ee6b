package com.meituan.msi.api;

import com.meituan.msi.bean.ApiCallback;
import com.meituan.msi.interceptor.ApiHandler;

import java.util.Set;

/**
 * The call that serves a request once the interceptors let it through (ApiRequest.attachApiCall).
 */
public interface ApiCall {
    /** Runs the call; the response of a call that answers at once, else null. */
    Object invoke(ApiHandler<?> handler, ApiRequest<?> request, ApiCallback callback);

    /** The MSI permission names the request needs; empty when it needs none. */
    Set<String> getPermissions(ApiRequest<?> request);
}
