/*
 * Base for per-request monitoring callbacks. It holds a trace record, timing and a trace id, and
 * leaves subclasses to bind the request and the response.
 */
package com.sankuai.xm.network.httpurlconnection;

import com.sankuai.xm.monitor.cat.CatTrace;
import com.sankuai.xm.network.BaseRequest;
import com.sankuai.xm.network.BaseResponse;

public abstract class MonitoredRequest {
    public CatTrace catInfo = new CatTrace();
    public long startTime = 0; //unit ms
    public long duration = 0; //unit ms
    public String traceId = "";

    public abstract void bindResponse(final BaseResponse response);

    public abstract void bindRequest(BaseRequest request);

    public void markStart() {
        startTime = System.currentTimeMillis();
    }

    /**
     * Requires markStart first. While startTime is 0, duration keeps its previous value.
     */
    public final void computeDuration() {
        if (startTime != 0) {
            duration = System.currentTimeMillis() - startTime;
        }
    }

    public final void setTraceId(String traceId) {
        // When this check on the argument returns true, the current traceId is kept.
        if (com.alipay.sdk.m.h0.a_2.F(traceId)) {
            return;
        }

        this.traceId = traceId;
    }
}
