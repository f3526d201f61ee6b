package com.sankuai.meituan.retrofit2;

/** The name some callers give {@link Interceptor2}. */
public interface Interceptor extends Interceptor2 {
}
