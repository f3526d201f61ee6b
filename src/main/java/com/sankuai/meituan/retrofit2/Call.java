package com.sankuai.meituan.retrofit2;

import java.io.IOException;

/**
 * One invocation of a service method: run it now with {@link #execute()} or later with
 * {@link #enqueue(Callback2)}. A call runs once; {@link #clone()} gives a fresh one.
 */
public interface Call<T> extends Cloneable {
    Response<T> execute() throws IOException;

    void enqueue(Callback2<T> callback);

    boolean isExecuted();

    void cancel();

    boolean isCanceled();

    Call<T> clone();

    Request request();
}
