package com.meituan.msc.common.support.java.util.function;

/**
 * Takes one value and returns nothing. The container's own copy of java.util.function.Consumer.
 */
public interface Consumer<T> {

    void accept(T t);
}
