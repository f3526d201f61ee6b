package com.sankuai.meituan.retrofit2;

/** Told when a request has finished. */
public interface RequestFinishListener {
    void onRequestFinish(Request request);
}
