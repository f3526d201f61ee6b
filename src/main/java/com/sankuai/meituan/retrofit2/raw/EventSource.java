package com.sankuai.meituan.retrofit2.raw;

/** A server-sent-events stream: opened by connect(), stopped by cancel(). */
public interface EventSource {
    void connect();

    void cancel();

    /** Marks the factory that Retrofit.newEventSource opens streams with. */
    interface EventSourceFactory {
    }
}
