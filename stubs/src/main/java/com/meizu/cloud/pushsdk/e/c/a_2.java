// Stand-in for the Meizu push SDK's networking (vendor SDK, not served): a failed request.
package com.meizu.cloud.pushsdk.e.c;

import com.meizu.cloud.pushsdk.e.d.l;

public class a_2 extends Exception {

    public l response;
    public int errorCode;
    public String url;

    public a_2() {
    }

    public a_2(l response) {
        this.response = response;
        this.errorCode = response == null ? 0 : response.b();
    }

    public a_2(Throwable cause) {
        super(cause);
        if (cause instanceof a_2) {
            a_2 other = (a_2) cause;
            this.response = other.response;
            this.errorCode = other.errorCode;
            this.url = other.url;
        }
    }
}
