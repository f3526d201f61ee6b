package com.meituan.msc.common.support.java.util.function;

/**
 * One-argument function. The container's own copy of java.util.function.Function.
 */
public interface Function<T, R> extends java.util.function.Function<T, R> {

    @Override
    R apply(T t);
}
