package com.sankuai.meituan.mapfoundation.starship;

import java.io.IOException;

/**
 * Interceptor of a starship call. It sees the request as a Request2 whose headers and query it may
 * change, goes on with chain.proceed, and may hand back another Response2.
 */
public interface Interceptor2 {

    Response2 intercept(Chain chain) throws IOException;

    interface Chain {

        Request2 request();

        Response2 proceed(Request2 request) throws IOException;
    }
}
