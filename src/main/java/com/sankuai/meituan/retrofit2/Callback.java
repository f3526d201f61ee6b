package com.sankuai.meituan.retrofit2;

/** The name some callers give {@link Callback2}. */
public interface Callback<T> extends Callback2<T> {
}
