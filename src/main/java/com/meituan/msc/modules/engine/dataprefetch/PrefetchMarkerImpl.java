package com.meituan.msc.modules.engine.dataprefetch;

import com.google.gson.JsonObject;

/** Told the stages of one prefetch request: parsed, sent, answered or failed. */
public interface PrefetchMarkerImpl extends PrefetchMarker {
    /** The request's settings are parsed. */
    void onEnd();

    /** The request URL, without its query, is known. */
    void onData(String content);

    /** The request is sent. */
    void onStart();

    void onSuccess(JsonObject resultJson);

    void onFail(int failCode, String failMsg);
}
