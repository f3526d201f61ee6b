package com.meituan.msc.common.framework;

/**
 * Outcome of a container load (an engine, a preload...): exactly one of the three is called.
 */
public interface LoadCallback<T> {

    void onSuccess(T data);

    void onFail(String errMsg, Exception e);

    void onCancel();
}
