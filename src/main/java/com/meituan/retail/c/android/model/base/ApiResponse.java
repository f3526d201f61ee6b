package com.meituan.retail.c.android.model.base;

/**
 * Body of a retail API answer: the backend's code and success flag, the data of a success and the
 * error body of a failure.
 */
public class ApiResponse<T, E> {

    public int code;
    public boolean success;
    public T data;
    public E error;

    public T getData() {
        return data;
    }
}
