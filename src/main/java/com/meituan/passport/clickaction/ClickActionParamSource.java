package com.meituan.passport.clickaction;

/**
 * Supplies a request parameter when the request is built, e.g. the text a field holds then.
 */
public interface ClickActionParamSource<T> {
    T getParam();
}
