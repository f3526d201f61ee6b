/*
 * Factory contract for the network layer. After init with a NetInitConfig, it turns a URL or a
 * request description into call factories for raw calls, download event streams and WebSockets;
 * the latter two accept only non-shark request types.
 */
package com.sankuai.meituan.kernel.net;

import androidx.annotation.NonNull;

import com.sankuai.meituan.retrofit2.raw.EventSource;
import com.sankuai.meituan.retrofit2.raw.RawCall;
import com.sankuai.meituan.retrofit2.raw.WebSocket;

public interface INetFactory {

    // context 传Application就行
    void init(NetInitConfig config);

    boolean isInitialized();

    RawCall.RawCallFactory createCallByUrl(String url);

    RawCall.RawCallFactory createRawCall(@NonNull NetRequestBase request);

    EventSource.EventSourceFactory createDownloadCall(@NonNull NonSharkNetConfig config);

    WebSocket.WebSocketFactory createCall(@NonNull NonSharkNetRequest request);

}
