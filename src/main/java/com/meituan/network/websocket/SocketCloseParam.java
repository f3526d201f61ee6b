package com.meituan.network.websocket;

import com.meituan.msi.annotations.MsiSupport;

/** Parameter of the MSI socket close APIs: the close code (1000 normal) and reason. */
@MsiSupport
public class SocketCloseParam {
    public int code = 1000;
    public String reason = "";
}
