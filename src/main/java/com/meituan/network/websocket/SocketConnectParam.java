package com.meituan.network.websocket;

import com.meituan.msi.annotations.MsiSupport;
import com.meituan.network.request.RequestParam;

import java.util.Map;

/** Parameter of the MSI connectSocket API: the ws(s) url and the headers of the handshake. */
@MsiSupport
public class SocketConnectParam {
    public String url;
    public Map<String, String> header;
    public RequestParam.RequestMtparam _mt;
}
