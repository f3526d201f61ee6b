/*
 * Relays one EventSource's lifecycle to MSI events tagged with the taskId the listener was created
 * with, so each event reaches the matching SseTask. Open, close and message events map to
 * SseTask.onOpen, onClosed and onMessage. Failures become SseTask.onError with a code and message.
 */
package com.sankuai.meituan.kernel.net.msi;

import androidx.annotation.Nullable;

import com.meituan.msi.bean.MsiContext;
import com.sankuai.meituan.kernel.net.msi.sse.SseErrorEvent;
import com.sankuai.meituan.kernel.net.msi.sse.SseMessageEvent;
import com.sankuai.meituan.retrofit2.callfactory.okhttp3.OkHttpResponse;
import com.sankuai.meituan.retrofit2.raw.EventSourceListener;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

public final class SseEventListener implements EventSourceListener {
    public final MsiContext context;
    public final String taskId;


    public SseEventListener(MsiContext context, String taskId) {
        this.context = context;
        this.taskId = taskId;
    }

    @Override
    public final void onOpen() {
        context.dispatchEvent("default", "SseTask.onOpen", null, taskId);
    }

    @Override
    public final void onClosed() {
        context.dispatchEvent("default", "SseTask.onClosed", null, taskId);
    }

    @Override
    public final void onEvent(@Nullable String id, @Nullable String event, String data) {
        // The id, event name and data of the stream event are copied unchanged into the message
        // payload.
        SseMessageEvent sseMessageEvent= new SseMessageEvent();
        sseMessageEvent.id = id;
        sseMessageEvent.event = event;
        sseMessageEvent.data = data;
        context.dispatchEvent("default", "SseTask.onMessage", sseMessageEvent, taskId);
    }

    @Override
    public final void onFailure(@Nullable Throwable t, @Nullable RawResponse response) {
        SseErrorEvent errorEvent = new SseErrorEvent();
        // With an HTTP response, the error carries its status code and reason phrase.
        if (response != null) {
            errorEvent.errCode = ((OkHttpResponse) response).code();
            errorEvent.msg = ((OkHttpResponse) response).reason();
        } else {
            // Without a response the code is 500, and the message is the throwable's message when
            // one is given (for example "timeout"), otherwise "unknown error".
            errorEvent.errCode = 500;
            errorEvent.msg = "unknown error";
            if (t != null) {
                errorEvent.msg = t.getMessage();
            }
        }

        context.dispatchEvent("SseTask.onError", errorEvent, taskId );
    }
}
