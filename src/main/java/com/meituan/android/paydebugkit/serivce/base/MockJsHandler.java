/*
 * Lets a mock interceptor answer a bridge call first; execute runs only when intercept returns
 * false.
 */
package com.meituan.android.paydebugkit.serivce.base;

import com.dianping.titans.js.jshandler.BaseJsHandler;

public abstract class MockJsHandler extends BaseJsHandler {

    @Override
    public void exec() {
        if (MockInterceptor.intercept(this)) {
            return;
        }
        execute();
    }

    public abstract void execute();
}
