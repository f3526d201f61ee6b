package com.meituan.msc.common.support.java.util.function;

/**
 * Takes two values and returns nothing. The container's own copy of java.util.function.BiConsumer.
 */
public interface BiConsumer<T, U> extends java.util.function.BiConsumer<T, U> {

    @Override
    void accept(T t, U u);
}
