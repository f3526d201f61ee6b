/*
 * Takes one value and returns nothing, so a lambda can be passed wherever a callback needs a
 * value.
 */
package com.meituan.android.pay.base.utils.function;

@FunctionalInterface
public interface ValueConsumer<T> {

    void accept(T object);
}
