package com.sankuai.meituan.kernel.net.msi.sse;

import com.meituan.msi.annotations.MsiSupport;

/** One event of a stream (SseTask.onMessage): its id, event name and data lines. */
@MsiSupport
public class SseMessageEvent {
    public String id;
    public String event;
    public String data;
}
