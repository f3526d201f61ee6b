package com.meituan.passport.converter;

import com.meituan.passport.api.ICallbackBase;

/**
 * Hears the answer of a passport call whose failure goes to its own exception handler, so a
 * failure needs nothing here.
 */
public abstract class ResultCallback<T> implements ICallbackBase<T> {
    @Override
    public void onFailed(Throwable t) {
    }
}
