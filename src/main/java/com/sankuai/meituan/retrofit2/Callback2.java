package com.sankuai.meituan.retrofit2;

/** Receives the outcome of an enqueued {@link Call}. */
public interface Callback2<T> {
    void onResponse(Call<T> call, Response<T> response);

    void onFailure(Call<T> call, Throwable t);
}
