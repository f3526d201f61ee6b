/*
 * NetClient implementation whose init only reports an event through ReceiverUtils and whose
 * newCall wraps a request in a RealCall bound to this client.
 */
package com.sankuai.xm.network.net.http;

import com.meituan.msi.lib.map.utils.report.ReceiverUtils;
import com.sankuai.xm.network.net.Call2;
import com.sankuai.xm.network.net.NetClient;
import com.sankuai.xm.network.net.Request2;

public final class HttpClient2 extends NetClient {

    @Override
    public final void init() {
        ReceiverUtils.report("HttpClient::init");
    }

    public final Call2 newCall(Request2 request) {
        return new RealCall(this, request);
    }
}
