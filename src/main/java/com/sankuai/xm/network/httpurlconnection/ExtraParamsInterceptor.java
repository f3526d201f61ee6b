/*
 * Passes responses through unchanged. For requests with a non-empty URL, it reports the request
 * and then merges the subclass's extraParams() map into the request headers.
 */
package com.sankuai.xm.network.httpurlconnection;

import android.text.TextUtils;

import com.sankuai.xm.network.net.NetClient.Interceptor2;
import com.sankuai.xm.network.net.Request2;
import com.sankuai.xm.network.net.Response2;

import java.util.Map;

public abstract class ExtraParamsInterceptor implements Interceptor2 {

    abstract public Map extraParams();

    @Override
    public final Response2 interceptResponse(Request2 request, Response2 response) {
        return response;
    }

    @Override
    public final Request2 interceptRequest(Request2 request) {
        if (request == null || TextUtils.isEmpty(request.getUrl())) {
            return request;
        }

        RequestReporter.report(request);

        Map extraParams = null;
        try {
            // If extraParams() throws, the exception is swallowed and extraParams stays null, so
            // the headers are left as they were.
            extraParams = extraParams();
        } catch (Exception e) {
            // ignore
        }

        // With no header map yet, the extra map itself becomes the headers, and may be null.
        // Otherwise its entries overwrite any headers with the same name.
        if (request.getHeaders() == null) {
            request.setHeaders(extraParams);
        } else if (extraParams != null) {
            request.getHeaders().putAll(extraParams);
        }

        return request;
    }
}
