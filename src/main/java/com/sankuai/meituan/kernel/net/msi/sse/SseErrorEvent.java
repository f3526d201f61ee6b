package com.sankuai.meituan.kernel.net.msi.sse;

import com.meituan.msi.annotations.MsiSupport;

/** A stream's failure (SseTask.onError): the HTTP status and reason, or 500 and the error's message. */
@MsiSupport
public class SseErrorEvent {
    public int errCode;
    public String msg;
}
