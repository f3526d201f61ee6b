package com.meituan.passport.presenter;

/**
 * A presenter bound to one view. detach drops the view; destroy ends the presenter for good.
 */
public interface Presenter<V> {
    void detach();

    void destroy();
}
