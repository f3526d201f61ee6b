package com.sankuai.meituan.retrofit2.raw;

/** A web socket opened by Retrofit.newWebSocket. */
public interface WebSocket {
    boolean send(String text);

    boolean close(int code, String reason);

    /** Marks the factory that Retrofit.newWebSocket opens sockets with. */
    interface WebSocketFactory {
    }
}
