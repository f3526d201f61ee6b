package com.meituan.retail.android.router.intercepter;

import com.meituan.retail.android.router.chain.InterceptorChain;

/** Runs before a route's target; goes on with chain.proceed() or stops it with a failure code. */
public interface RouterInterceptor {
    void intercept(InterceptorChain chain);
}
