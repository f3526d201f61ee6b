/*
 * Callbacks a web socket makes: when it opens, for each text message, when it closes with a code
 * and reason, and when it fails.
 */
package com.sankuai.meituan.retrofit2.raw;

/** Receives what a web socket delivers. */
public interface WebSocketListener {
    void onOpen(WebSocket webSocket);

    void onMessage(WebSocket webSocket, String text);

    void onClosed(WebSocket webSocket, int code, String reason);

    void onFailure(WebSocket webSocket, Throwable t);
}
