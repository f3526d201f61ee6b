/*
 * Response mapper that writes the library name, the elapsed milliseconds and the request start
 * time into the response headers.
 */
package com.dianping.dataservice.mapi.interceptors;

import com.dianping.nvnetwork.Response;

import java.util.HashMap;

import rx.functions.Func1;

final class TimingHeaderCallback implements Func1 {

    private long requestTime;

    public TimingHeaderCallback(long requestTime) {
        this.requestTime = requestTime;
    }

    @Override
    public Object call(Object o) {
        Response response = (Response) o;
        // When headers exist, entries go into that map, and the same response object is returned.
        HashMap<String, String> headers = response.headers();
        if (headers == null) {
            // A null header map is replaced by a new map on a rebuilt response, and the puts below
            // write into that map.
            headers = new HashMap<>();
            Response.Builder builder = response.newBuilder();
            builder.setHeaders(headers);
            response = builder.build();
            o = response;
        }
        headers.put("network_lib", "direct-mapi/1.0");
        // Elapsed time is the current time minus the start time. For example, a start time of 1000
        // and arrival at 1250 give "250".
        headers.put("nt_repsonse_elapsetime", String.valueOf(System.currentTimeMillis() - requestTime));
        headers.put("nt_request_time", String.valueOf(requestTime));
        return o;
    }
}
