package com.meituan.passport.converter;

/** Hears the answer of a bind service. */
public interface BindStatusCallback<T> extends SuccessCallback<T> {
}
