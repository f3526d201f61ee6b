package com.sankuai.xm.base.tinyorm;

/** Receives the result of a database task. */
public interface ResultCallback<T> {
    void onResult(T result);
}
