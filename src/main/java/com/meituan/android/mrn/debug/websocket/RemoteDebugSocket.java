/*
 * Holds at most one debugger websocket in static, process-wide state. setEnabled closes any
 * current socket before it opens a new one for the given bundle. The listener sets connected on
 * open and clears it on close or failure, and send forwards a message only while connected. The
 * socket is accessed only under the class lock, and connected is volatile so isConnected can read
 * it without locking.
 */
package com.meituan.android.mrn.debug.websocket;

import android.content.Context;
import android.preference.PreferenceManager;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The socket to the developer's MRN debugger, at ws://<debug host>/mrn-debugger?bundle=<bundle>;
 * the debug host is React Native's own setting (debug_http_host, localhost:8081 by default).
 */
public final class RemoteDebugSocket {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static WebSocket socket;
    private static volatile boolean connected;

    private RemoteDebugSocket() {
    }

    /** Opens the socket for the bundle, or closes it. */
    public static synchronized void setEnabled(boolean enabled, Context context, String bundleName) {
        if (socket != null) {
            // 1000 is the websocket normal-closure code.
            socket.close(1000, null);
            socket = null;
            // Cleared here so that send fails until the replacement socket reports that it is
            // open.
            connected = false;
        }
        if (!enabled) {
            return;
        }
        String host = PreferenceManager.getDefaultSharedPreferences(context).getString("debug_http_host", "localhost:8081");
        // The bundle name goes into the query without encoding.
        Request request = new Request.Builder().url("ws://" + host + "/mrn-debugger?bundle=" + bundleName).build();
        socket = CLIENT.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                connected = true;
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                markClosed(webSocket);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                markClosed(webSocket);
            }
        });
    }

    private static synchronized void markClosed(WebSocket webSocket) {
        // Ignores late close or failure callbacks from a socket that has already been replaced, so
        // they cannot clear the newer socket's state.
        if (webSocket == socket) {
            connected = false;
        }
    }

    public static boolean isConnected() {
        return connected;
    }

    /** False when the socket is not open. */
    public static synchronized boolean send(String message) {
        // False when the socket is not yet open, has closed, or when OkHttp refuses the message.
        return connected && socket != null && socket.send(message);
    }
}
