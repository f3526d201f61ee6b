/*
 * Base for clients that own an ordered list of request and response hooks, which RealCall reads on
 * each execute.
 */
package com.sankuai.xm.network.net;

import java.util.ArrayList;
import java.util.List;

public abstract class NetClient {

    public interface Interceptor2 {
        Request2 interceptRequest(Request2 req);

        Response2 interceptResponse(Request2 req, Response2 res);
    }

    public ArrayList<Interceptor2> interceptors = new ArrayList<>();

    public final void addInterceptor(Interceptor2 interceptor) {
        // Duplicates by equals are skipped, so adding the same hook twice keeps a single entry at
        // its first position.
        if (!interceptors.contains(interceptor)) {
            interceptors.add(interceptor);
        }
    }

    public final List<Interceptor2> getInterceptors() {
        // Returns the live list, so changes made through it affect later calls.
        return interceptors;
    }

    public abstract void init();
}
