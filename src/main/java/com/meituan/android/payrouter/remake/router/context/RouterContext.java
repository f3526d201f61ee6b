/*
 * Context handed to router parts, giving the hosting Activity and Context, the trace id, a
 * RouterCallback from request() and typed services.
 */
package com.meituan.android.payrouter.remake.router.context;

import android.app.Activity;
import android.content.Context;

import com.meituan.android.payrouter.remake.manager.RouterSource;

public interface RouterContext {
    Activity getActivity();
    Context  getContext();
    String   getTraceId();

    RouterCallback request();
    <T> RouterSource<T> getService(Class<T> serviceClass);
}
