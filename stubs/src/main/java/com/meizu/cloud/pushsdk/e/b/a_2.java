// Stand-in for the Meizu push SDK's networking (vendor SDK, not served): one HTTP request.
package com.meizu.cloud.pushsdk.e.b;

import com.meizu.cloud.pushsdk.e.d.l;

import java.nio.charset.StandardCharsets;

public class a_2 {

    /** 0 plain request, 1 download to {@link #target}, 2 upload of {@link #body}. */
    public final int requestType;
    public final String method;
    public final String url;
    public final byte[] body;
    public final String target;
    public final e_2 responseType;

    public a_2(int requestType, String method, String url, byte[] body, String target, e_2 responseType) {
        this.requestType = requestType;
        this.method = method;
        this.url = url;
        this.body = body;
        this.target = target;
        this.responseType = responseType;
    }

    public int o() {
        return requestType;
    }

    public e_2 p() {
        return responseType;
    }


    /** The answer's body as text. */
    public com.meituan.android.clipboard.reporter.a_2 b(l response) {
        return new com.meituan.android.clipboard.reporter.a_2(new String(response.body(), StandardCharsets.UTF_8));
    }
}
