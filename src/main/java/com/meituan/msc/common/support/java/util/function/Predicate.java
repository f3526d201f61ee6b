package com.meituan.msc.common.support.java.util.function;

/**
 * A yes/no test of one value. The container's own copy of java.util.function.Predicate.
 */
public interface Predicate<T> {

    boolean test(T t);
}
