package com.meituan.retail.android.router.intercepter;

/** The route interceptor under the name some interceptors implement. */
public interface Interceptor extends RouterInterceptor {
}
