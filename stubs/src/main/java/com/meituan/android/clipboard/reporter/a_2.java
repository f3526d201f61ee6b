// Stand-in for the Meizu push SDK's networking (vendor SDK, not served): a request's outcome, either a result or an error.
package com.meituan.android.clipboard.reporter;

public class a_2 {

    public final Object result;
    public final com.meizu.cloud.pushsdk.e.c.a_2 error;

    public a_2(Object result) {
        this.result = result;
        this.error = null;
    }

    public a_2(com.meizu.cloud.pushsdk.e.c.a_2 error) {
        this.result = null;
        this.error = error;
    }
}
