package com.sankuai.meituan.retrofit2.raw;

/** Receives what a server-sent-events stream delivers. */
public interface EventSourceListener {
    void onOpen();

    void onEvent(String id, String event, String data);

    void onClosed();

    void onFailure(Throwable t, RawResponse response);
}
