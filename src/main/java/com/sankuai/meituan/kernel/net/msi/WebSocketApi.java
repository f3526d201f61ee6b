/*
 * Opens web sockets for the page and relays their life to it. msiConnectSocket checks the ws or
 * wss url and merges page headers, common params and the User-Agent and Referer from init. It
 * opens the socket through the shared web socket factory and stores it by task id, also marking it
 * as the last one. The listener sends each open, message, close and failure as a SocketTask event
 * for the task and as a page-wide event; a close or failure also drops the socket from the map.
 * Task calls act on their own socket, while sendSocketMessage and closeSocket act on lastTaskId.
 */
package com.sankuai.meituan.kernel.net.msi;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.ApiError;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.EmptyResponse;
import com.meituan.msi.bean.MsiContext;
import com.meituan.network.websocket.SocketCloseParam;
import com.meituan.network.websocket.SocketConnectParam;
import com.meituan.network.websocket.SocketEvent;
import com.meituan.network.websocket.SocketSendParam;
import com.sankuai.meituan.kernel.net.msi.callfactory.CallFactoryProvider;
import com.sankuai.meituan.retrofit2.Headers2;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.raw.WebSocket;
import com.sankuai.meituan.retrofit2.raw.WebSocketListener;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The MSI web socket API (connectSocket, SocketTask.*, and the page-wide socket calls and events):
 * opens a socket through the kernel's MSI web socket factory and tells the page, by task id and
 * page-wide, when it opens, gets a message, closes or fails.
 */
public class WebSocketApi implements IMsiApi {

    /** Open sockets by task id; the page-wide calls use the last one opened. */
    public final ConcurrentHashMap<String, WebSocket> sockets = new ConcurrentHashMap<>();
    /**
     * Task id of the last socket opened with one. It is not cleared when that socket closes, so
     * page-wide calls afterwards find no socket: a send fails and a close does nothing.
     */
    public volatile String lastTaskId;
    /** The User-Agent and Referer every socket of the container opens with; set by init. */
    public volatile String userAgent;
    /**
     * Added as Referer to sockets whose headers lack one.
     */
    public volatile String referer;

    /** Whether the container set the headers its sockets open with (init). */
    public boolean isInitialized() {
        // Only userAgent is checked, so init with a null userAgent leaves this false even when a
        // referer is set.
        return userAgent != null;
    }

    public void init(String userAgent, String referer) {
        this.referer = referer;
        // userAgent is volatile and written last, so a thread that sees it set also sees the
        // referer.
        this.userAgent = userAgent;
    }

    /**
     * Answers the SocketTask call with an empty response and starts nothing.
     */
    @MsiApiMethod(name = "SocketTask")
    public EmptyResponse msiSocketTask(MsiContext context) {
        return EmptyResponse.INSTANCE;
    }

    @MsiApiMethod(name = "connectSocket", request = SocketConnectParam.class)
    public void msiConnectSocket(SocketConnectParam param, final MsiContext context) {
        // Null when no taskId is passed; the socket then is not stored and its events go out
        // page-wide only.
        final String taskId = DownloadApi.taskId(context);
        String url = param == null ? null : param.url;
        if (url == null || !(url.startsWith("ws://") || url.startsWith("wss://"))) {
            context.onError("url 格式不合法", ApiError.clientError(29999));
            return;
        }
        Map<String, String> headerMap = new HashMap<>();
        if (param.header != null) {
            headerMap.putAll(param.header);
        }
        MsiRequestUtils.appendCommonParams(headerMap, param._mt, context.request);
        // The defaults fill only keys still unset, matched by exact spelling, so a page header
        // named user-agent does not stop User-Agent being added.
        if (userAgent != null && !headerMap.containsKey("User-Agent")) {
            headerMap.put("User-Agent", userAgent);
        }
        if (referer != null && !headerMap.containsKey("Referer")) {
            headerMap.put("Referer", referer);
        }
        Request request = new Request.Builder()
                .url("http" + url.substring(2))
                .headers(Headers2.fromMap(headerMap).getHeaders())
                .build();
        try {
            // Building or opening may throw; the catch below answers any such error with code
            // 20001.
            WebSocket socket = new Retrofit.Builder(true)
                    .baseUrl(MsiRequestUtils.DEFAULT_URL)
                    .webSocketFactory(CallFactoryProvider.getWebSocketFactory())
                    .build()
                    .newWebSocket(request, new WebSocketListener() {
                        @Override
                        public void onOpen(WebSocket webSocket) {
                            event(context, "onOpen", "onSocketOpen", taskId, new SocketEvent());
                        }

                        @Override
                        public void onMessage(WebSocket webSocket, String text) {
                            SocketEvent event = new SocketEvent();
                            event.data = text;
                            event(context, "onMessage", "onSocketMessage", taskId, event);
                        }

                        @Override
                        public void onClosed(WebSocket webSocket, int code, String reason) {
                            // Dropped from the map before the event, so a send made on hearing the
                            // close fails with code 20003.
                            remove(taskId);
                            SocketEvent event = new SocketEvent();
                            event.code = code;
                            event.reason = reason;
                            event(context, "onClose", "onSocketClose", taskId, event);
                        }

                        @Override
                        public void onFailure(WebSocket webSocket, Throwable t) {
                            remove(taskId);
                            SocketEvent event = new SocketEvent();
                            // errMsg is never null: a null message becomes the text "null".
                            event.errMsg = String.valueOf(t.getMessage());
                            event(context, "onError", "onSocketError", taskId, event);
                        }
                    });
            // Kept only when there is a task id; lastTaskId then points at this socket for the
            // page-wide calls.
            if (taskId != null) {
                sockets.put(taskId, socket);
                lastTaskId = taskId;
            }
        } catch (Exception e) {
            context.onError("connectSocket:fail " + e.getMessage(), ApiError.clientError(20001));
            return;
        }
        // Success means the socket was created, not that it is open; the page learns it opened
        // from the onOpen events.
        context.onSuccess(null);
    }

    private void remove(String taskId) {
        if (taskId != null) {
            sockets.remove(taskId);
        }
    }

    /**
     * Every event goes out page-wide, and also to the task when there is one.
     */
    private static void event(MsiContext context, String taskEvent, String pageEvent, String taskId, SocketEvent data) {
        if (taskId != null) {
            context.dispatchEvent("SocketTask." + taskEvent, data, taskId);
        }
        context.dispatchEvent(pageEvent, data);
    }

    @MsiApiMethod(name = "SocketTask.send", request = SocketSendParam.class)
    public void msiSocketSend(SocketSendParam param, MsiContext context) {
        send(DownloadApi.taskId(context), param, context);
    }

    @MsiApiMethod(name = "sendSocketMessage", request = SocketSendParam.class)
    public void sendSocketMessage(SocketSendParam param, MsiContext context) {
        send(lastTaskId, param, context);
    }

    /**
     * Fails with code 20003 when the task has no stored socket, data is missing, or the socket's
     * send returns false.
     */
    private void send(String taskId, SocketSendParam param, MsiContext context) {
        WebSocket socket = taskId == null ? null : sockets.get(taskId);
        if (socket == null || param == null || param.data == null || !socket.send(param.data)) {
            context.onError("sendSocketMessage:fail socket not open", ApiError.clientError(20003));
            return;
        }
        context.onSuccess(null);
    }

    @MsiApiMethod(name = "SocketTask.close", request = SocketCloseParam.class)
    public void close(SocketCloseParam param, MsiContext context) {
        closeTask(DownloadApi.taskId(context), param, context);
    }

    @MsiApiMethod(name = "closeSocket", request = SocketCloseParam.class)
    public void msiCloseSocket(SocketCloseParam param, MsiContext context) {
        closeTask(lastTaskId, param, context);
    }

    /**
     * Closes with the page's code and reason, or with 1000 and an empty reason when there is no
     * param. The socket leaves the map only when its listener hears the close, and a task with no
     * socket still answers success.
     */
    private void closeTask(String taskId, SocketCloseParam param, MsiContext context) {
        WebSocket socket = taskId == null ? null : sockets.get(taskId);
        if (socket != null) {
            socket.close(param == null ? 1000 : param.code, param == null ? "" : param.reason);
        }
        context.onSuccess(null);
    }

    /**
     * Declares a page-wide event and its payload type. The listener in msiConnectSocket sends
     * these and the SocketTask events below, so their bodies are empty.
     */
    @MsiApiMethod(name = "onSocketOpen", isCallback = true, response = SocketEvent.class)
    public void msiOnSocketOpen(MsiContext context) {
    }

    @MsiApiMethod(name = "onSocketMessage", isCallback = true, response = SocketEvent.class)
    public void onSocketMessage(MsiContext context) {
    }

    @MsiApiMethod(name = "onSocketClose", isCallback = true, response = SocketEvent.class)
    public void onSocketClose(MsiContext context) {
    }

    @MsiApiMethod(name = "onSocketError", isCallback = true, response = SocketEvent.class)
    public void onSocketError(MsiContext context) {
    }

    @MsiApiMethod(name = "SocketTask.onOpen", isCallback = true, response = SocketEvent.class)
    public void onOpen(MsiContext context) {
    }

    @MsiApiMethod(name = "SocketTask.onMessage", isCallback = true, response = SocketEvent.class)
    public void onMessage(MsiContext context) {
    }

    @MsiApiMethod(name = "SocketTask.onClose", isCallback = true, response = SocketEvent.class)
    public void onClose(MsiContext context) {
    }

    @MsiApiMethod(name = "SocketTask.onError", isCallback = true, response = SocketEvent.class)
    public void onError(MsiContext context) {
    }
}
