package com.sankuai.meituan.retrofit2;

/** Told whether each response body converted. */
public interface RequestMonitor {
    void onConvertError(Call call, Request request, Throwable e);

    void onConvertSuccess(Call call, Request request);
}
