package com.meituan.mtwebkit.internal.task;

/**
 * How a task step hands back its result, or its failure, when it finishes.
 */
public interface TaskCallback<T> {

    void complete(T result);

    void fail(Exception e);
}
