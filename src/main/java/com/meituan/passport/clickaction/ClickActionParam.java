package com.meituan.passport.clickaction;

/** The older name of a request parameter's source. */
public interface ClickActionParam<T> extends ClickActionParamSource<T> {
}
