package com.meituan.network.websocket;

import com.meituan.msi.annotations.MsiSupport;

/** Parameter of the MSI socket send APIs: the text to send. */
@MsiSupport
public class SocketSendParam {
    public String data;
}
