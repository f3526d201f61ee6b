package com.meituan.network.websocket;

import com.meituan.msi.annotations.MsiSupport;

/** What a socket task tells the page: a message's data, or the close code and reason, or an error. */
@MsiSupport
public class SocketEvent {
    public String data;
    public int code;
    public String reason;
    public String errMsg;
}
