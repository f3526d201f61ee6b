package com.sankuai.meituan.retrofit2;

/** Told how each call ended. */
public interface RequestCallback {
    void onError(Call call, Request request, Throwable error);

    void onSuccess(Call call, Request request, Response response, long cacheMillis);
}
