package com.sankuai.xm.base.callback;

/** The outcome of an IM SDK call: its data, or an error code and message. */
public interface Callback<T> {
    void onSuccess(T data);

    void onFailure(int code, String message);
}
